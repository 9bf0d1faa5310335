/*
 * Lets the user share a summary of a finished workout, chosen by the "workoutid" extra, to the
 * target named in the "sharingappname" extra. onCreate loads the workout's exercises into a
 * horizontal list, sums their targets and completions, and asks a link shortener for the app URL.
 * onSuccess then writes the share message into the editable text. selectHorizontalListItem shows a
 * frame from the chosen exercise's video in the large image. The share button, after any runtime
 * storage permission, captures the areatosnap layout to a bitmap, saves it to a file, and hands
 * the bitmap or file to Facebook's share dialog or a system chooser.
 */
package com.norrovex.pushups.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.norrovex.pushups.App;
import com.norrovex.pushups.AppSpecificConstants;
import com.norrovex.pushups.R;
import com.norrovex.pushups.adapters.HorizontalWorkoutExerciseListAdapter;
import com.norrovex.pushups.customviews.HorizontalListView;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;
import com.norrovex.pushups.helpers.bitly.BitlyCallback;
import com.norrovex.pushups.helpers.bitly.BitlyUtility;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import freemarker.template.utility.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends ParentActivity implements BitlyCallback {

    protected Toolbar toolbar;
    private TextView total_completed_txv;
    private View.OnClickListener clickListener;
    private DaoSession daoSession;
    private Activity thisactivity;
    private WorkoutDao workoutDao;
    private WorkoutExerciseDao workoutExerciseDao;
    private long workoutid;
    /**
     * Sums over the workout's exercises, filled once in onCreate; remaining is target minus
     * completed and stays 0 when completions exceed the target.
     */
    private int total_target=0,total_completed=0,total_remaining=0;
    private LinearLayout areatosnap;
    private File imageFile;
    /**
     * Bitmap of the captured areatosnap layout, set by snapScreenShot and posted as the photo by
     * shareOnFacebook.
     */
    private Bitmap imagebitmap;
    private ImageButton backbutton,menubutton;
    private TextView toolbar_title,repscompleted_label;
    private List<WorkoutExercise> workoutExercisesList = new ArrayList<>();
    private EditText share_et;
    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST=2;
    private Button sharebtn;
    private String sharingappname;
    private ImageView screenshot,bigimage;
    private WorkoutExercise currentWorkoutExercise;
    private MediaMetadataRetriever mediaMetadataRetriever;
    private String short_appurl;
    private HorizontalListView horizontalListView;
    private HorizontalWorkoutExerciseListAdapter workoutExerciseListAdapter;
    private int currentposition=0;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    /**
     * File the capture is saved to; with isOnExternalStorage it decides in shareOnOtherApps
     * whether a file URI or a FileProvider content URI is sent.
     */
    private File finalimagefile;
    private boolean firstLaunch = true;
    private boolean isOnExternalStorage=false;
    private Workout workout;

    @Override
    public void onSuccess(String shortUrl) {


        short_appurl = shortUrl;

        String msg = "I just completed " + (total_completed) + " "+ this.getResources().getString(R.string.app_exercise_type)+"s on " + this.getResources().getString(R.string.companyname)+" " + this.getResources().getString(R.string.app_name) + "\n "+short_appurl;


        share_et.setText(msg);
        // Puts the cursor after the last character so the user can append to the message.
        share_et.setSelection(share_et.getText().length());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App app = (App)getApplication();
        thisactivity = this;
        setContentView(R.layout.activity_share);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setContentInsetsAbsolute(0,0);


        toolbar_title = (TextView)toolbar.findViewById(R.id.toolbar_title);
        toolbar.setBackgroundColor(Helper.getColor(this,R.color.dark_gray));

        menubutton = (ImageButton) findViewById(R.id.menu_button);
        menubutton.setVisibility(View.GONE);


        backbutton = (ImageButton) findViewById(R.id.back_button);
        backbutton.setVisibility(View.VISIBLE);


        bigimage = (ImageView) findViewById(R.id.bigimage);
        AdView bannerAdview = (AdView) findViewById(R.id.bannerAdview);
        App.loadBannerAd( bannerAdview, AdSize.BANNER);

        repscompleted_label = (TextView)findViewById(R.id.repscompleted_label);
        repscompleted_label.setText(StringUtil.capitalize(AppSpecificConstants.exerciseType) + "s Completed:");

        // Makes the preview square with both sides equal to the screen width, e.g. 1080 by 1080 on
        // a screen 1080 pixels wide.
        FrameLayout.LayoutParams frLp = (FrameLayout.LayoutParams) bigimage.getLayoutParams();
        frLp.width = App.screenSize.x;
        frLp.height = App.screenSize.x;
        bigimage.setLayoutParams(frLp);

        screenshot = (ImageView)findViewById(R.id.screenshot);

        areatosnap = (LinearLayout) findViewById(R.id.areatosnap);

        horizontalListView = (HorizontalListView)findViewById(R.id.horizontallistview);

        total_completed_txv = (TextView) findViewById(R.id.total_completed_txv);

        share_et = (EditText) findViewById(R.id.share_text);
        sharebtn = (Button) findViewById(R.id.sharebtn);

        // Starts as the full app URL; onSuccess replaces it with the shortened one.
        short_appurl = getResources().getString(R.string.app_url);


        daoSession = App.getDaoSession();
        workoutDao = daoSession.getWorkoutDao();
        workoutExerciseDao = daoSession.getWorkoutExerciseDao();


        Intent m = getIntent();
        // -1 means no workout id was passed; then nothing is loaded, the totals stay 0 and the
        // list stays empty.
        workoutid = m.getLongExtra("workoutid",-1);
        sharingappname = m.getStringExtra("sharingappname");

        if(workoutid!=-1)
        {
            workout = workoutDao.load(workoutid);


            toolbar_title.setText("Share On " + sharingappname);

            workoutExercisesList = new ArrayList<>();
            // Copies the workout's exercises into a fresh list that this activity and its adapter
            // share.
            workoutExercisesList.addAll(workout.getWorkoutExerciseList());
            workoutExerciseListAdapter = new HorizontalWorkoutExerciseListAdapter(ShareActivity.this,workoutExercisesList);
            workoutExerciseListAdapter.setInSharingMode(true);
            horizontalListView.setAdapter(workoutExerciseListAdapter);



            //calculate total sets requested,completed
            for(WorkoutExercise we: workoutExercisesList)
            {
                total_target +=we.getTarget();
                total_completed +=we.getCompleted();
            }

            // Example: targets 20 and 10 with completions 15 and 12 give 30 and 27, so remaining
            // is 3 and the text reads "27/30"; with 35 completed out of 30, remaining stays 0.
            total_remaining=0;
            if(total_completed <=total_target)
            {
                total_remaining = total_target - total_completed;
            }

            total_completed_txv.setText(String.valueOf(total_completed) + "/" + String.valueOf(total_target));




            // The result arrives later in onSuccess, which fills the share text; this method does
            // not set that text itself.
            shortentURL(short_appurl);

        }

        // With no workout the list is empty, so the size check in selectHorizontalListItem skips
        // everything, including the adapter, which was not created in that case.
        selectHorizontalListItem(0);

    }

    /**
     * Captures the shared area and saves it before sharing; if no storage file can be obtained, it
     * shows an error dialog and does not share.
     */
    private void snapScreenShot(final String sharingappname) {

        // Posting defers the work to the UI thread's queue, after tasks already queued there, such
        // as pending layout of the views being captured.
        screenshot.post(new Runnable() {
            @Override
            public void run() {

                //capture the area to share
                imagebitmap = Helper.loadBitmapFromView(areatosnap);


                screenshot.setImageBitmap(imagebitmap);

                // External storage is tried first; internal storage is used only when that leaves
                // no file.
                if(Helper.isExternalStorageAvailable() && Helper.isExternalStorageWriteable()) {
                    finalimagefile = Helper.getOutputMediaFile(1,"externalStorage",true);
                }

                if (finalimagefile == null && Helper.isInternalStorageAvailable()) {
                    // isOnExternalStorage becomes false only when the internal fallback is taken,
                    // and true otherwise.
                    isOnExternalStorage = false;
                    finalimagefile = Helper.getOutputMediaFile(1,"internalStorage",true);
                } else {
                    isOnExternalStorage = true;
                }

                // A null or nonexistent file ends the flow with a cancelable "Storage Unavailable"
                // alert whose button only dismisses it.
                if(finalimagefile==null || !finalimagefile.exists())
                {
                    final Dialog dialog = Dialogs.alertDialog(thisactivity, "Error", "Storage Unavailable");
                    dialog.setCancelable(true);
                    Dialogs.setPositiveClickListerner(dialog, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }

                // The bitmap must be written before shareOn, since shareOnOtherApps sends the file
                // rather than the bitmap.
                Helper.saveBitmapToFile(imagebitmap,finalimagefile);

                shareOn(sharingappname);


            }
        });






    }


    /**
     * Listeners are attached here and detached in onPause, so taps act only while the activity is
     * in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();


        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On Android 6.0 (M) and later, a missing storage permission is requested at
                // runtime and the capture resumes in onRequestPermissionsResult; on earlier
                // versions the capture starts directly, since permissions are granted at install.
                if(!Helper.hasStoragePermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if(!Helper.hasStoragePermission())
                    {
                        ActivityCompat.requestPermissions(thisactivity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST);
                    }
                }else
                {
                    snapScreenShot(sharingappname);
                }


            }
        };
        sharebtn.setOnClickListener(clickListener);

        // clickListener is reused; the share button keeps the earlier instance, so reassigning the
        // field does not detach it.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        };
        backbutton.setOnClickListener(clickListener);







    }




    @Override
    protected void onPause() {
        super.onPause();
        sharebtn.setOnClickListener(null);
        backbutton.setOnClickListener(null);
    }





    /**
     * BitlyUtility reports back through this activity as the BitlyCallback, which fills the share
     * text in onSuccess.
     */
    private void shortentURL(final String longurl) {

        BitlyUtility bitly = new BitlyUtility(longurl,this);
        bitly.getBitlyURL();

    }


    /**
     * Logs a "Share App" analytics event, then picks the target: "Other Apps" uses the system
     * chooser, and every other name, including "Facebook", uses the Facebook share dialog.
     * sharingappname must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    private void shareOn(String sharingappname) {

        Bundle bundle = new Bundle();
        bundle.putString("action","Share App");
        App.mFirebaseAnalytics.logEvent("ga_event",bundle);


        switch (sharingappname)
        {
            case "Facebook":
            {
                shareOnFacebook();
            }
            break;
            case "Other Apps":
            {
                shareOnOtherApps();
            }
            break;

            default:
            {
                shareOnFacebook();
            }
            break;
        }




    }

    /**
     * Marks the exercise at position as selected and shows a video frame from it in the large
     * image; a position at or past the list size does nothing.
     */
    public void selectHorizontalListItem(int position) {

        currentposition = position;

        if(position<workoutExercisesList.size())
        {
            // The female video is used when the gender setting is "female" and the male video for
            // any other value; its raw resource id becomes an android.resource URI.
            currentWorkoutExercise = workoutExercisesList.get(position);
            //update image

            int rawresid = Helper.getRawResourceIdFromResourceIdString(activity,App.setting.getGender().equals("female") ? currentWorkoutExercise.getExercise().getVideo_f() : currentWorkoutExercise.getExercise().getVideo_m());
            Uri video = Uri.parse("android.resource://" + activity.getPackageName() + "/" + rawresid);

            if(video!=null) {
                // Creates a new retriever on each call and releases it right after the one frame
                // is taken.
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(ShareActivity.this, video);
                // The time is in microseconds, so 100000 is 0.1 s. OPTION_PREVIOUS_SYNC takes the
                // nearest sync frame at or before that time.
                Bitmap thumbnail = mediaMetadataRetriever.getFrameAtTime(100000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                bigimage.setImageBitmap(thumbnail);
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            }

            // Redraws the list so the adapter can show the new selection.
            workoutExerciseListAdapter.setSelected(currentposition);
            workoutExerciseListAdapter.notifyDataSetChanged();


        }

    }


    /**
     * Shows the Facebook share dialog with the captured bitmap as a photo, only when the dialog
     * reports it can show photo content.
     */
    private void shareOnFacebook() {

        String msgtopost = share_et.getText().toString().trim();

        // Creates a new callback manager for each share; onActivityResult forwards results to it,
        // and the registered callbacks take no action on success, cancel or error.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        if (ShareDialog.canShow(SharePhotoContent.class)) {


            SharePhoto photo = new SharePhoto.Builder().setBitmap(imagebitmap).build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            ShareDialog.show(this, content);

        }





    }




    /**
     * The message/rfc822 type limits the chooser to apps that handle email; the subject is the app
     * name plus " Workout Completed" and the body is the share text.
     */
    private void shareByEmail() {
        String bodytext = share_et.getText().toString().trim();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) +" Workout Completed");
        emailIntent.putExtra(Intent.EXTRA_TEXT, bodytext);

        startActivity(Intent.createChooser(emailIntent,null));

    }


    /**
     * Sends the saved PNG and the share text through a system chooser; it is reached only after
     * snapScreenShot has checked that finalimagefile exists, so the file is non-null here.
     */
    private void shareOnOtherApps() {

        if(finalimagefile.exists()) {
            Uri uri = null;

            // External files are sent as file URIs; internal ones need a FileProvider content URI,
            // which the receiving app can read only through the read grant added below.
            if(isOnExternalStorage)
            {
                uri = Uri.fromFile(finalimagefile);
            }else
            {
                uri = FileProvider.getUriForFile(ShareActivity.this, "com.norrovex.abs.activities.ShareActivity",finalimagefile);
            }

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, share_et.getText().toString().trim());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share with "));
        }

    }

    /**
     * Passes activity results to the Facebook callback manager so the share dialog's outcome
     * reaches its registered callback.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }




    /**
     * When permission is granted, runs the capture that the share tap started, so the user does
     * not need to tap again; a denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        switch(requestCode)
        {
            case WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    snapScreenShot(sharingappname);


                }

            }
            break;
        }
    }


}
