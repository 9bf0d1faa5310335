/*
 * Static helpers for an Android app. They cover converting and rendering dates between fixed
 * string patterns, capturing, scaling, rotating and saving bitmaps, creating media files in public
 * or app-private storage, reading external storage state, reading and writing private text files,
 * looking up resources, and handling the keyboard and dialogs, plus arithmetic for splitting rep
 * totals across days. Most helpers take their Context from App.context, so that must be set before
 * they run. Timestamps move as "yyyy-MM-dd HH:mm:ss" strings: getNowTime writes them,
 * getDateObjectFromString reads them back, and formatTime turns them into display text. The only
 * shared state is the pair of storage flags, which checkStorage refreshes before each
 * isExternalStorage* query reads them.
 */
package com.norrovex.pushups.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutExercise;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class Helper {
    /**
     * Written only by checkStorage; every public query calls it first, so the values reflect the
     * current mount state rather than an earlier one.
     */
    private static boolean externalStorageAvailable, externalStorageWriteable;
    /**
     * Index 0 is Sunday in both lists; getDaysNamesFromDaysNums subtracts 1, so day number 1 maps
     * to "Sun" and 7 to "Sat".
     */
    public static final List<String> daysOfWeek = Arrays.asList("Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday");
    public static final List<String> daysAbbreviations = Arrays.asList("Sun","Mon","Tue","Wed","Thu","Fri","Sat");

    /**
     * Turns comma-separated 1-based day numbers into abbreviations, e.g. "2,4" gives "Mon,Wed"; a
     * number outside 1..7 throws IndexOutOfBoundsException and an empty or non-numeric entry
     * throws NumberFormatException.
     */
    public static String getDaysNamesFromDaysNums(String daysnums){
        String daysofweek = "";
        List<String> daysnumlist = stringToArray(daysnums);
        for (String daynum:daysnumlist) {
            int numday = Integer.parseInt(daynum);
            daysofweek += daysAbbreviations.get(numday-1)+",";
        }
        // Drops the comma appended after the last name.
        return daysofweek.substring(0,daysofweek.length()-1);
    }


    /**
     * Asks the default display of the window service for its size in pixels; App.context must
     * already be set.
     */
    public static Point getScreenSize(){
        WindowManager wm = (WindowManager) App.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Clears the selected state on every direct child, then selects exceptionview, which is
     * selected even when it is not one of those children.
     */
    public static void unselectAllChildrenOfContainerExcept(ViewGroup viewgroup,View exceptionview){
        for (int i=0;i<viewgroup.getChildCount();i++) {
            viewgroup.getChildAt(i).setSelected(false);
        }
        exceptionview.setSelected(true);
    }

    /**
     * Takes a "yyyy-MM-dd HH:mm:ss" string, which must parse; a null from getDateObjectFromString
     * makes getTime throw NullPointerException.
     */
    public static String formatTime(String date){
        //04:19 PM
        //Yesterday 10:19 PM
        //Nov 10, 11:30 AM

        Date currentdate = Calendar.getInstance().getTime();
        Date convertedDate = getDateObjectFromString(date);

        // A timestamp in the future gives a negative difference, so it falls to the time-only
        // branch.
        double dateinmillis = currentdate.getTime() - convertedDate.getTime();
        // Fractional days, so the check below means at least 24 hours elapsed; 23:00 seen at 09:00
        // next morning is 10 hours and shows only "11:00 PM".
        double days = dateinmillis / (1000 * 60 * 60 * 24);

        if (days >= 1){
            // Compares calendar days as MM/dd/yyyy strings, so "Yesterday" needs both 24 hours
            // elapsed and the previous calendar date; older dates get month, day and time.
            if (getYesterdaysDate().equals(formatDateToMMddyyyy(convertedDate))){
                return "Yesterday "+formatDateTohmmaa(convertedDate);
            } else {
                return formatDateToMMMddhmmaa(convertedDate);
            }
        }else{
            return formatDateTohmmaa(convertedDate);
        }
    }

    /**
     * Formats to date only and parses back, giving midnight of the same day in the default time
     * zone.
     */
    public static Date getDateWithZeroTime(Date dt) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date newdate = null;
        try {
            newdate = format.parse(format.format(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newdate;
    }

    /**
     * Parses in the default time zone and returns null when the text does not match the pattern.
     */
    public static Date getDateObjectFromString(String datetimestring) {
        Date dateobject = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            dateobject = inputFormat.parse(datetimestring);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateobject;
    }

    /**
     * UTC stops the local offset leaking into the fields; hours are not shown, so 3725 seconds (1h
     * 2m 5s) gives "02:05"; a null Long throws on unboxing.
     */
    public static String formatSecondsTommss(Long totalseconds){
        SimpleDateFormat formater = new SimpleDateFormat("mm:ss", Locale.US);
        formater.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formater.format(new Date(totalseconds * 1000));
    }

    public static String formatDateTohmmaa(Date date){
        SimpleDateFormat formater = new SimpleDateFormat("h:mm aa", Locale.US);
        return formater.format(date);
    }

    public static String formatDateToMMddyyyy(Date date){
        SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return formater.format(date);
    }

    /**
     * Reorders the three slash-separated parts from MM/dd/yyyy to yyyy-MM-dd without validating
     * them; input with fewer than two slashes throws ArrayIndexOutOfBoundsException.
     */
    public static String formatStringFromMMddyyyyToyyyyMMdd(String stringdate){
        String[] arrinput = stringdate.split("/");
        return arrinput[2]+"-"+arrinput[0]+"-"+arrinput[1];
    }

    /**
     * Inverse of the method above: splits on "-" and rebuilds month/day/year.
     */
    public static String formatStringFromyyyyMMddToMMddyyyy(String dateinmysqlformat){
        String[] arrinput = dateinmysqlformat.split("-");
        return arrinput[1]+"/"+arrinput[2]+"/"+arrinput[0];
    }

    public static String formatDateToyyyyMMdd(Date date){
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return formater.format(date);
    }

    public static String formatDateToMMMddhmmaa(Date date){
        SimpleDateFormat formater = new SimpleDateFormat("MMM dd, h:mm aa", Locale.US);
        return formater.format(date);
    }

    public static String formatDateToyyyyMMddHHmmss(Date date){
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return formater.format(date);
    }

    /**
     * Full day name, short month and unpadded day, with no space after the comma.
     */
    public static String formatDateToText(Date date){
        SimpleDateFormat formater = new SimpleDateFormat("EEEE,MMM d", Locale.US);
        return formater.format(date);
    }

    /**
     * Calendar.add rolls across month and year ends; the MM/dd/yyyy result is what formatTime
     * compares against.
     */
    public static String getYesterdaysDate(){
        String yesterdaysdate = "";
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        yesterdaysdate = formatDateToMMddyyyy(cal.getTime());
        return yesterdaysdate;
    }

    /**
     * Produces the same pattern getDateObjectFromString parses, so the two round-trip.
     */
    public static String getNowTime(){
        final Calendar c = Calendar.getInstance();
        return formatDateToyyyyMMddHHmmss(c.getTime());
    }

    /**
     * Maps the EXIF orientation to clockwise degrees for rotateBitmap; an unreadable file, normal
     * orientation, or a flipped or transposed orientation all give 0.
     */
    public static int getRotationCameraImgWasSavedIn(File inPath){
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(inPath.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        int rotateinDegrees = 0;
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotateinDegrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotateinDegrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotateinDegrees = 270;
                break;
            default:
                break;
        }
        return rotateinDegrees;
    }

    /** Create a File for saving an image (mediatype 1) or a video (mediatype 2)
     * */
    public static File getOutputMediaFile(int mediatype, String whereToStore, boolean isTempImg){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        // Create a media file name
        File mediaFile = null;

        // Names are unique only to the second, so two non-temp calls within one second get the
        // same file, and the exists check below reuses it.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // whereToStore must be exactly "externalStorage" or "internalStorage"; any other value
        // leaves mediaFile null and the exists check below throws NullPointerException.
        if (whereToStore.equals("externalStorage")){
            // Public Pictures folder named after the app; returns null if the folder cannot be
            // created.
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), App.context.getString(R.string.app_name));
            if (! mediaStorageDir.exists()){
                if (! mediaStorageDir.mkdirs()){
                    return null;
                }
            }
            if (mediatype == 1){
                if (isTempImg){
                    // Temp names are fixed, so each temp capture reuses the same file instead of
                    // adding a new one.
                    mediaFile = new File(mediaStorageDir.getPath(), "IMG_tempimage.png");
                }else{
                    mediaFile = new File(mediaStorageDir.getPath(), "IMG"+timeStamp+".png");
                }
            } else if(mediatype == 2) {
                if (isTempImg){
                    mediaFile = new File(mediaStorageDir.getPath(), "VID_tempimage.mp4");
                }else{
                    mediaFile = new File(mediaStorageDir.getPath(), "VID"+timeStamp+".mp4");
                }
            }else {
                // Any mediatype other than 1 or 2 returns null before the MediaStore step.
                return null;
            }

            // Looks for MediaStore images whose DATE_TAKEN equals the timestamp string; matching
            // rows are deleted, then an empty row is inserted, and nothing is inserted when the
            // query returns a null cursor.
            String[] columns = { MediaStore.Images.ImageColumns.DATE_TAKEN };
            String whereClause = MediaStore.Images.ImageColumns.DATE_TAKEN + " = ?";
            String[] whereArgs = { timeStamp };
            ContentResolver contentResolver = App.context.getContentResolver();
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    whereClause, whereArgs, null);

            ContentValues values = new ContentValues();
            if (cursor != null) {
                if(cursor.getCount() < 1) {
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, whereClause, whereArgs);
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                cursor.close();
            }

        } else if (whereToStore.equals("internalStorage")){

            // App-private files directory, so no storage permission or mount check applies on this
            // branch.
            ContextWrapper cw = new ContextWrapper(App.context);
            File directory = cw.getFilesDir();

            if (mediatype == 1){
                if (isTempImg){
                    mediaFile = new File(directory, "IMG_tempimage.png");
                }else{
                    mediaFile = new File(directory, "IMG"+timeStamp+".png");
                }
            } else if(mediatype == 2) {
                if (isTempImg){
                    // The internal temp video is named "VID_tempvid.mp4", unlike
                    // "VID_tempimage.mp4" on the external branch.
                    mediaFile = new File(directory, "VID_tempvid.mp4");
                }else{
                    mediaFile = new File(directory, "VID"+timeStamp+".mp4");
                }
            }else {
                return null;
            }
        }

        // A createNewFile failure is only logged; the File is still returned and callers find out
        // when they write to it.
        if (!mediaFile.exists()){
            try {
                mediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaFile.setReadable(true);
        }

        ExifInterface ei = null;
        try {
            ei = new ExifInterface(mediaFile.getAbsolutePath());
            ei.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_180+"");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mediaFile;
    }

    /**
     * Resolves a content Uri to a file path through the DATA column; a null cursor or missing
     * column throws, and the finally block closes the cursor on both return and exception.
     */
    public static String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = App.context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Draws the view at its current laid-out size; before layout, width or height is 0 and the
     * method returns null.
     */
    public static Bitmap loadBitmapFromView(ViewGroup areatosnap) {
        if (areatosnap.getWidth() > 0 && areatosnap.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(areatosnap.getWidth(), areatosnap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            areatosnap.draw(c);
            return b;
        }
        return null;
    }

    /**
     * A null target gives null, and so does any IOException; try-with-resources closes the file
     * stream on both paths. The quality 100 is ignored because PNG is lossless.
     */
    public static File saveBitmapToFile(Bitmap imagebitmap, File mediafile) {
        if (mediafile == null) {
            return null;
        } else {
            try (FileOutputStream fos = new FileOutputStream(mediafile)) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                imagebitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                fos.write(stream.toByteArray());
                stream.close();

            } catch (IOException e) {
                return null;
            }
        }
        return mediafile;
    }

    /**
     * mywidth sets the longer side: 4000x3000 with 800 becomes 800x600, and 3000x4000 becomes
     * 600x800. The product is taken before dividing, so the integer result keeps its precision; a
     * square takes the second branch and becomes mywidth by mywidth.
     */
    public static Bitmap resizeBitmap(Bitmap bmp, int mywidth) {
        boolean isLandscapemode = bmp.getWidth() > bmp.getHeight();
        if (isLandscapemode) {
            return Bitmap.createScaledBitmap(bmp,mywidth,mywidth * bmp.getHeight()/bmp.getWidth() , false);
        }
        return Bitmap.createScaledBitmap(bmp,mywidth * bmp.getWidth()/bmp.getHeight(),mywidth , false);
    }

    /**
     * postScale(1, 1) leaves the size unchanged, so only the rotation applies; createBitmap
     * filters the result, and for 90 or 270 degrees width and height swap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmapphoto, int rotate) {
        Matrix matrix = new Matrix();

        matrix.postScale(1, 1);
        matrix.postRotate(rotate);

        return Bitmap.createBitmap(bitmapphoto, 0, 0, bitmapphoto.getWidth(), bitmapphoto.getHeight(),
                matrix, true);
    }

    /**
     * Copies in 1 KB chunks until read returns -1; dst is overwritten, and try-with-resources
     * closes both streams even if a write fails.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Mounted gives readable and writable, mounted read-only gives readable only, and every other
     * state sets both flags false.
     */
    private static void checkStorage(){
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalStorageAvailable = externalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalStorageAvailable = true;
            externalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            externalStorageAvailable = externalStorageWriteable = false;
        }
    }

    public static boolean isExternalStorageAvailable(){
        checkStorage();
        return externalStorageAvailable;
    }
    public static boolean isExternalStorageWriteable(){
        checkStorage();
        return externalStorageWriteable;
    }

    /**
     * True only when the storage is mounted read-write.
     */
    public static boolean isExternalStorageAvailableAndWriteable(){
        checkStorage();
        if (externalStorageAvailable){
            if (externalStorageWriteable){
                return true;
            }
        }
        return false;
    }
    /**
     * True when the filesystem holding the app's files directory reports any free bytes, even a
     * single byte.
     */
    public static boolean isInternalStorageAvailable() {
        File mydir = new File(App.context.getFilesDir().getAbsoluteFile().toString());
        return (mydir.getFreeSpace()>0)? true: false;
    }


    public static String getTextFromTextView(TextView textview){
        return textview.getText().toString().trim();
    }

    /**
     * Whitespace-only counts as empty; a null string throws NullPointerException.
     */
    public static boolean isEmptyString(String string){
        return string.trim().isEmpty();
    }

    /**
     * A negative N goes back in time; Calendar handles month and year rollover.
     */
    public static Date getPreviousOrNextNDayDate(Date date, int N){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, N);
        return cal.getTime();
    }

    /**
     * Returns [target, completed, left] at indexes 0 to 2, or [0, 0, 0] for an empty list.
     */
    public static ArrayList<Integer> getTotalReps(ArrayList<Workout> workoutlist){
        int totaltarget = 0,totalcompleted = 0,totalleft = 0;

        ArrayList<Integer> rep_stats = new ArrayList<>();
        for (Workout workout: workoutlist) {
            ArrayList<WorkoutExercise> workoutexerciselist = workout.getWorkoutExerciseList();
            for (WorkoutExercise workoutexercise: workoutexerciselist) {
                totaltarget = totaltarget + workoutexercise.getTarget();
                totalcompleted = totalcompleted + workoutexercise.getCompleted();
                // Left is summed per exercise without clamping, so over-completion lowers it:
                // target 20 done 25 plus target 10 done 4 gives -5 + 6 = 1.
                totalleft = totalleft + (workoutexercise.getTarget() - workoutexercise.getCompleted());
            }
        }
        rep_stats.add(0,totaltarget);
        rep_stats.add(1,totalcompleted);
        rep_stats.add(2,totalleft);
        return rep_stats;
    }

    /**
     * "m:ss" to seconds, e.g. "2:05" gives 125; text without a colon throws
     * ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException.
     */
    public static int getNumSecondsFrommmss(String minutesseconds){
        String[] arrminutesseconds = minutesseconds.split(":");
        return (60*Integer.valueOf(arrminutesseconds[0]))+Integer.valueOf(arrminutesseconds[1]);
    }

    public static boolean isTablet(){
        return App.context.getResources().getBoolean(R.bool.isTablet);
    }

    public static String formatDateToMdyyyy(Date date){
        SimpleDateFormat formater = new SimpleDateFormat("M/d/yyyy", Locale.US);
        return formater.format(date);
    }

    /**
     * Besides returning the state, shows a long toast when there is no connected active network,
     * so _context must be able to show toasts.
     */
    public static boolean isOnline(Context _context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected()){
            return true;
        }else {
            Toast.makeText(_context, R.string.no_internet_connectivity, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Decodes and re-encodes as PNG, so a JPEG file yields PNG bytes; a file that cannot be
     * decoded leaves bm null and compress throws NullPointerException.
     */
    public static byte [] convertImageToByteArray(File mediafile){
        Bitmap bm = BitmapFactory.decodeFile(mediafile.getAbsolutePath());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos); //bm is the bitmap object
        byte[] byteArrayImage = baos.toByteArray();

        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return byteArrayImage;
    }

    public static byte [] convertBitmapToByteArray(Bitmap imagebitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        imagebitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();

        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return byteArrayImage;
    }

    /**
     * Wraps an HTML fragment in a page that disables zooming and inherits font styling in tables;
     * the stylesheet href is relative, so it resolves against whatever base URL the caller loads
     * this string with.
     */
    public static String addStyletoHTML(String html){
        return "<HTML>" +
                "<HEAD>" +
                "" +
                "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, minimum-scale=1.0, initial-scale=1.0, maximum-scale=1.0\"/>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                "<link rel=\"stylesheet\" href=\"bootstrap.css\" type=\"text/css\">" +
                "<style>" +
                "caption{" +
                "color: black" +
                "}" +
                "table, th, tr,td, caption,.table-responsive {" +
                "font-size: inherit;" +
                "font-weight: inherit;" +
                "font-style: inherit;" +
                "font-variant: inherit;" +
                "}" +
                "a{" +
                "color:#31aee2" +
                "}" +
                "</style>" +
                "</HEAD>" +
                "<body style=\"margin: 0; padding:10\">" +
                html +
                "</body>" +
                "</HTML>";
    }

    /**
     * Reads an app-private file and joins its lines with no separator, so line breaks are lost; a
     * missing or unreadable file yields "".
     */
    public static String readFromTextFile(String file_name){
        String contents = "";
        try (InputStream inputStream = App.context.openFileInput(file_name)) {

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String receiveString = "";

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                contents = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return contents;
    }

    //replaces whatever the file already contains with data
    public static void writeToTextFile(String data, String file_name) {
        // The writer wraps the file stream, and closing it through try-with-resources flushes the
        // data; a failure is only logged, so callers cannot tell that nothing was written.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(App.context.openFileOutput(file_name, Context.MODE_PRIVATE))) {
            outputStreamWriter.write(data);
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Parses a zone-less ISO timestamp as UTC and renders it in the device time zone as
     * "dd/MM/yyyy hh:mmaa"; a parse failure leaves newDate null and format throws.
     */
    private static String getCurrentTimeZoneDateTime(String iso)
    {
        SimpleDateFormat format_iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format_iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date newDate = null;
        try {
            newDate = format_iso.parse(iso);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat format_required = new SimpleDateFormat("dd/MM/yyyy hh:mmaa");
        format_required.setTimeZone(TimeZone.getDefault());

        String required_Date = format_required.format(newDate);
        return required_Date;
    }

    @SuppressWarnings("deprecation")
    public static final int getColor(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        // From API 23 it uses ContextCompat; older devices fall back to the deprecated Resources
        // call, which is why deprecation warnings are suppressed.
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        }

        else {
            return context.getResources().getColor(id);
        }
    }

    @SuppressWarnings("deprecation")
    public static final Drawable getDrawable(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        // Same version split as getColor, for drawables.
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getDrawable(context, id);
        }

        else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * Compares calendar days only: both dates are cut to MM/dd/yyyy and reparsed, so two times on
     * the same day return false, and so does a parse failure.
     */
    public static boolean date1BeforeDate2(Date date1, Date date2){
        String date1mmddyyyy = formatDateToMMddyyyy(date1);
        String date2mmddyyyy = formatDateToMMddyyyy(date2);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        try {
            if (sdf.parse(date1mmddyyyy).before(sdf.parse(date2mmddyyyy)))
            {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Hours are not wrapped at 24, so 90,000,000 ms gives "25:00:00"; minutes and seconds are
     * taken modulo 60.
     */
    public static String getTimeFromMillis(long millis){
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Null or empty input returns false before the platform email pattern runs.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Compiles the pattern on each call; matches requires the whole text to match, not just a
     * substring.
     */
    public static boolean isValidInput(final String text_tomatch, final String regex_pattern){
        Pattern pattern = Pattern.compile(regex_pattern);
        return pattern.matcher(text_tomatch).matches();
    }

    /**
     * Inclusive at both ends: min 3 and max 5 give a span of 3, and Math.random()*3 lies in [0,
     * 3), so the result is 3, 4 or 5.
     */
    public static int getRandomNumBetween(int mymin, int mymax){
        mymax = mymax-mymin+1;
        return (int) (Math.random()*mymax)+mymin;
    }

    /**
     * True when the value has a fractional part: 2.5 rounds to 3 and differs, while 4.0 equals its
     * rounding.
     */
    public static boolean isFloatingPointNumber(float floatingpointnumber){
        return (floatingpointnumber != Math.round(floatingpointnumber));
    }

    /**
     * Non-lenient parsing rejects out-of-range fields such as month 13; parse reads from the start
     * and may stop before the end, so trailing text after a valid date can still pass.
     */
    public static boolean isValidDate(String inDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(inDate.trim());
        } catch (ParseException pe) {
            return false;
        }
        return true;
    }

    /**
     * Full day name in the device's default locale, unlike the US-locale formatters above.
     */
    public static String getDayOfWeek(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String dayOfTheWeek = sdf.format(date);

        return dayOfTheWeek;
    }

    /**
     * Rounds non-negative values up to the next multiple of 5: 12 gives 15, 15 stays 15, and 0
     * stays 0.
     */
    public static long roundNumberToMultipleOf5(long number){
        return ((number + 4)/5)*5;
    }

    public static long numDaysBetweenDay1AndDay2(Date startdate,Date enddate){
        Calendar start, end;
        start = Calendar.getInstance();
        start.setTime(startdate);

        end = Calendar.getInstance();
        end.setTime(enddate);

        long startTime = start.getTimeInMillis();
        long endTime = end.getTimeInMillis();
        long diffTime = endTime - startTime;
        // Integer division truncates, so 23 hours gives 0 days and the result is negative when
        // enddate is earlier.
        long diffDays = diffTime / (1000 * 60 * 60 * 24);
        return diffDays;
    }

    //counts x down until it is below reps/sets
    public static double getMinMaxOffset(double reps, double sets, double x){
        // Example: reps 30, sets 4, x 10 gives 7.5 - 10 < 0, so x drops to 9, then 8, then 7,
        // where 7.5 - 7 > 0 and 7 is returned; each step is one recursive call.
        if (reps/sets - x > 0){
            return x;
        }
        return getMinMaxOffset(reps, sets, x - 1);
    }

    //shrinks piece by 1 until what is left still gives at least smallestpiece per remaining day; the last day takes all that is left
    public static double takeAPiece(double piece, double totalLeft, double daysLeft, double smallestpiece){
        // Example: piece 10, total 50, 4 days, smallest 8 gives 40 / 4 = 10 >= 8, so 10 is taken;
        // with total 30 and 3 days, pieces 10, 9 and 8 all fail the check, 7 is below 8, and 0 is
        // returned.
        if ((totalLeft - piece)/daysLeft >= smallestpiece){
            if (daysLeft == 1){
                return totalLeft;
            }
            return piece;
        }
        // On the last day the whole remainder is returned even when it is below smallestpiece.
        if (daysLeft == 1){
            return totalLeft;
        }
        double smallerpiece = piece - 1;
        if (smallerpiece >= smallestpiece){
            return takeAPiece(smallerpiece, totalLeft, daysLeft, smallestpiece);
        }
        return 0;
    }

    /**
     * Arrays.asList gives a fixed-size list, so add and remove throw
     * UnsupportedOperationException; split drops trailing empty entries.
     */
    public static List<String> stringToArray(String string){
        return Arrays.asList(string.split(","));
    }

    public static Uri getResoureUrl(int resourceId) {
        // Builds the package part from the app_exercise_type string plus "s", e.g. "pushup" gives
        // com.norrovex.pushups, followed by the numeric resource id.
        return Uri.parse("android.resource://com.norrovex."+App.context.getString(R.string.app_exercise_type)+"s/" + resourceId);
    }

    /**
     * Only checks the current grant; it never requests the permission.
     */
    public static boolean hasCameraPermission(){
        return (ContextCompat.checkSelfPermission(App.context,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasStoragePermission(){
        return (ContextCompat.checkSelfPermission(App.context,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Minutes wrap at 60, so hours are dropped, and fractions are cut by the int casts; 125 gives
     * "2:05", and above 600 seconds minutes are zero-padded, so 605 gives "10:05".
     */
    public static String stringFromTimeInterval1(double timeinterval){
        double ti = 0 ;
        double seconds = 0;
        double minutes = 0;

        ti = timeinterval;
        seconds = ti % 60;
        minutes = (ti / 60) % 60;

        if (timeinterval > 600){
            return String.format("%02d:%02d", (int) minutes, (int) seconds);
        }else{
            return String.format("%1d:%02d", (int)minutes, (int)seconds);
        }
    }

    public static void showErrorMsgPopup(String msg, Activity goback_activity){
        // The translucent, title-less theme lets darkbackground cover the screen as a dimmed
        // backdrop around mainbox.
        final Dialog popupmsg_dialog = new Dialog(goback_activity, android.R.style.Theme_Translucent_NoTitleBar);
        popupmsg_dialog.setContentView(R.layout.dialog_emptyfield);
        TextView name = popupmsg_dialog.findViewById(R.id.name);
        TextView popupmsg = popupmsg_dialog.findViewById(R.id.msg);
        LinearLayout mainbox = popupmsg_dialog.findViewById(R.id.mainbox);
        LinearLayout darkbackground = popupmsg_dialog.findViewById(R.id.darkbackground);
        Button dismisspopup = popupmsg_dialog.findViewById(R.id.dismisspopup_btn);
        // Cancelable, so the back button also dismisses the dialog, besides the two click targets
        // below.
        popupmsg_dialog.setCancelable(true);

        mainbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dont do anything as the main box looks clickable, should stay on dialog
            }
        });
        View.OnClickListener dismiss_on_click_listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupmsg_dialog.dismiss();
            }
        };
        //allow dismissal of popup
        darkbackground.setOnClickListener(dismiss_on_click_listener);
        dismisspopup.setOnClickListener(dismiss_on_click_listener);

        popupmsg.setText(msg);
        popupmsg_dialog.show();
    }

    public static String getDigitalValues(int value){
        // Pads single digits, so 7 gives "07" and 12 stays "12".
        if (value>9) return value+"";
        else return "0"+value;
    }

    public static String getMinutesFromString(String minutesseconds){
        return minutesseconds.split(":")[0];
    }

    /**
     * Input without a colon throws ArrayIndexOutOfBoundsException here, while getMinutesFromString
     * just returns the whole string.
     */
    public static String getSecondsFromString(String minutesseconds){
        return minutesseconds.split(":")[1];
    }

    public static String maleOrFemaleFromString(String male, String female){
        // Only the exact string "male" picks the first argument; any other gender value picks
        // female, and a null gender throws NullPointerException.
        return ( App.setting.getGender().equals("male")? male : female );
    }


    public static int getRandomWithExclusion(int start, int end, int... exclude) {
        // Draws among the count of allowed values, then shifts past each excluded value not above
        // it; this works only for sorted, distinct exclusions inside [start, end]. Example: 1 to 5
        // excluding 2 and 4 draws 0 to 2 and maps 1, 2, 3 to 1, 3, 5.
        int random = start + new Random().nextInt(end - start + 1 - exclude.length);
        for (int ex : exclude) {
            if (random < ex) {
                break;
            }
            random++;
        }
        return random;
    }

    /*integer division of num by divisor, rounded up*/
    public static long roundUp(long num, long divisor) {
        // Example: 7 and 3 give (7 + 2) / 3 = 3, where plain division would give 2.
        return (num + divisor - 1) / divisor;
    }

    public static long secondsBetweenDays(Date dateone,Date datetwo){
        // Truncates to whole seconds; the result is negative when datetwo is earlier.
        return (datetwo.getTime()-dateone.getTime())/1000;
    }

    public static boolean isAppInstalled(Context context, String appname) {
        PackageManager packageManager = context.getPackageManager();

        try {
            // appname must be a package name; NameNotFoundException is the only path that returns
            // false.
            packageManager.getApplicationInfo(appname, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    public static void closeKeyBoard(Activity activity) {
        // Only if a view has focus
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hide the keyboard however it was opened. The window mode below keeps it
            // hidden afterwards.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public static void toggleKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED toggling shows a hidden keyboard and hides a shown one, and does nothing
            // when no view has focus.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static Drawable getDrawableByResourceIdString(Context context,String resourceIdName){
        // Looks the drawable up by name at runtime; an unknown name gives id 0, and getDrawable
        // then throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier(resourceIdName, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resourceId);
    }

    public static int getRawResourceIdFromResourceIdString(Context context,String resourceIdName){
        // Returns 0 when no raw resource has that name, so callers must check before using the id.
        int resourceId = context.getResources().getIdentifier(resourceIdName, "raw", context.getPackageName());
        return resourceId;
    }

}
