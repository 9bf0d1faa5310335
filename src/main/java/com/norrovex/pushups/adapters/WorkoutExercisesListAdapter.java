/*
 * Shows a workout's exercises in a ListView. Each row holds the exercise name, its target, its
 * rest text and a thumbnail frame taken from the exercise's bundled video. For custom workouts,
 * tapping a row opens one shared edit dialog, which the constructor builds once. The row's option
 * button opens a list dialog whose choices open the description or notes screens, add a note,
 * reorder the entry or delete it. Edits and reorders are written through the DAOs from App's
 * DaoSession. After a reorder or delete the list is reloaded from the workout and redrawn. The
 * shared field workoutExerciseToEdit must be set before the edit dialog is shown, because its save
 * handler writes to that entry.
 */
package com.norrovex.pushups.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.CreateNoteActivity;
import com.norrovex.pushups.activities.ViewExerciseActivity;
import com.norrovex.pushups.activities.ViewNotesActivity;
import com.norrovex.pushups.activities.WorkoutExercisesActivity;
import com.norrovex.pushups.customviews.MinutesSecondsTextViewDialog;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.dao.ExerciseDao;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WorkoutExercisesListAdapter extends BaseAdapter {

    public List<String> dialoglistitems;
    public ListView dialog_list_listView;
    protected LayoutInflater inflater;
    protected DaoSession daoSession;
    protected WorkoutDao workoutDao;
    protected WorkoutExerciseDao workoutExerciseDao;
    private ExerciseDao exerciseDao;
    protected Workout workout;
    protected List<WorkoutExercise> data = new ArrayList<WorkoutExercise>();
    protected WorkoutExercise workoutexercise;
    protected Exercise exercise;
    protected View.OnClickListener clickListener;
    protected Activity activity;
    private MediaMetadataRetriever mediaMetadataRetriever;
    private int target = 0;
    private int breaklength = 0;
    private int total = 0;
    private Date todaysDate;
    private Date currentDate;
    private boolean inSelectionMode;
    private boolean inChallengeMode;
    private Dialog options_dialog;
    private Dialog restartWorkoutDialog;
    private Dialog createworkoutexercisedialog;
    private Button savenewworkoutexercise;
    private TextView workoutexercisesets;
    private EditText workoutexercisereps;
    private TextView workoutexerciserest;
    private TextView workoutexercisename;
    private WorkoutExercise workoutExerciseToEdit;
    private MinutesSecondsTextViewDialog minutesSecondsTextViewDialog;
    /**
     * Builds the edit dialog, its fields and their listeners once, so every row reuses the same
     * dialog. The clickListener field is reassigned several times here and holds only the last
     * handler, the save one. Each handler is attached to its view before the field is overwritten.
     */
    public WorkoutExercisesListAdapter(final AppCompatActivity activity,
                                       Workout workout,
                                       List<WorkoutExercise> workoutExerciseList) {
        this.workout = workout;
        this.data = workoutExerciseList;
        this.daoSession = App.getDaoSession();
        this.workoutDao = daoSession.getWorkoutDao();
        this.workoutExerciseDao = daoSession.getWorkoutExerciseDao();
        this.exerciseDao = daoSession.getExerciseDao();
        todaysDate = Helper.getDateWithZeroTime(new Date());

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Dialog for editing a workout exercise
        createworkoutexercisedialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        // A translucent, untitled theme with setCancelable(true) lets back dismiss the dialog
        // without saving.
        createworkoutexercisedialog.setContentView(R.layout.dialog_createworkoutexercise);
        createworkoutexercisedialog.setCancelable(true);

        workoutexercisesets = createworkoutexercisedialog.findViewById(R.id.sets);
        workoutexercisereps = createworkoutexercisedialog.findViewById(R.id.reps);
        workoutexerciserest = createworkoutexercisedialog.findViewById(R.id.rest);
        savenewworkoutexercise = createworkoutexercisedialog.findViewById(R.id.save);
        workoutexercisename = createworkoutexercisedialog.findViewById(R.id.title);
        minutesSecondsTextViewDialog = new MinutesSecondsTextViewDialog(activity);





        // Tapping the reps field focuses it and selects its whole text, so a typed number replaces
        // the old target rather than being appended.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workoutexercisereps.requestFocus();
                workoutexercisereps.selectAll();

            }
        };
        workoutexercisereps.setOnClickListener(clickListener);
        workoutexercisereps.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Done action, or IME_NULL (sent for a hardware Enter key),
                // triggers the same path as pressing Save. The method returns false either way, so
                // the editor's default action handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    savenewworkoutexercise.performClick();
                    handled = false;
                }
                return handled;
            }
        });
        // Tapping the rest field opens the minutes/seconds picker, prefilled by splitting the
        // current rest text with the Helper getters. Saving writes the text back as minutes, a
        // colon, then the seconds passed through Helper.getDigitalValues.
        clickListener = (v) -> {
            minutesSecondsTextViewDialog.show();
            minutesSecondsTextViewDialog.setTitle("Rest");
            minutesSecondsTextViewDialog.minutes_et.setText(Helper.getMinutesFromString(workoutexerciserest.getText().toString()));
            minutesSecondsTextViewDialog.seconds_et.setText(Helper.getSecondsFromString(workoutexerciserest.getText().toString()));

            // The picker's save listener is replaced every time the picker opens, so only the
            // listener from the latest opening is attached.
            minutesSecondsTextViewDialog.save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String minutes = minutesSecondsTextViewDialog.getMinutes() + "";
                    String seconds = Helper.getDigitalValues(minutesSecondsTextViewDialog.getSeconds());
                    workoutexerciserest.setText(minutes + ":" + seconds);
                    minutesSecondsTextViewDialog.dismiss();
                }
            });
        };
        workoutexerciserest.setOnClickListener(clickListener);
        savenewworkoutexercise.setOnClickListener(clickListener = (v) -> {
            // The checks short-circuit, so the sets value is parsed only once all three fields are
            // non-empty. A failing check shows the popup and leaves the dialog open.
            if (workoutexercisesets.getText().toString().trim().isEmpty() ||
                    workoutexercisereps.getText().toString().trim().isEmpty() ||
                    workoutexerciserest.getText().toString().trim().isEmpty() ||
                    Integer.valueOf(String.valueOf(workoutexercisesets.getText())) <= 0) {
                Helper.showErrorMsgPopup("Please fill out every fields", activity);
                return;
            }
            Helper.closeKeyBoard(activity);
            workoutexercisereps.clearFocus();

            // Reps are stored as the entry's target and must be positive. For example, "0" shows
            // the error and returns before anything is saved.
            int target = Integer.parseInt(workoutexercisereps.getText().toString());
            if (target <= 0) {
                Helper.showErrorMsgPopup("Target needs to be greater than 0", activity);
                return;
            }
            int sets = Integer.valueOf(String.valueOf(workoutexercisesets.getText()));

            // The rest text is converted to a whole number of seconds, which is what
            // setBreaklength stores.
            long breaklength = Helper.getNumSecondsFrommmss(workoutexerciserest.getText().toString());
            workoutexercisesets.clearFocus();
            workoutexercisereps.clearFocus();
            workoutexerciserest.clearFocus();
            createworkoutexercisedialog.dismiss();

            // Changing the target or the rest also resets the completed count to 0. update()
            // persists the entity, and notifyDataSetChanged redraws the rows from the same data
            // list.
            workoutExerciseToEdit.setTarget(target);
            workoutExerciseToEdit.setBreaklength(breaklength);
            workoutExerciseToEdit.setCompleted(0);
            workoutExerciseToEdit.update();
            notifyDataSetChanged();
            createworkoutexercisedialog.dismiss();
        });
    }







    public void setDate(Date date) {
        this.currentDate = date;
    }

    /**
     * This flag is read only in the ViewHolder constructor. It therefore affects rows inflated
     * after it is set; recycled rows keep the option button visibility they were created with.
     */
    public void setInChallengeMode(boolean mode) {
        this.inChallengeMode = mode;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public WorkoutExercise getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id, so ids are not stable across reorders or
        // deletes.
        return position;
    }

    /**
     * Recycles convertView with its tagged ViewHolder and rebinds the text and thumbnail for the
     * entry at position on every call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.listitem_workoutexercise, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled view with no ViewHolder tag is returned unchanged rather than cast and bound.
        if (holder == null) {
            return convertView;
        }

        // The entry is kept in a shared field that every getView call overwrites, so it refers
        // only to the most recently bound row.
        workoutexercise = getItem(position);

        if (workoutexercise == null) {
            return convertView;
        }

        // The holder's click lambdas read this field when the click happens. Updating it here
        // makes a recycled row act on its current entry and not on the one it was first inflated
        // for.
        holder.position = position;

        holder.name.setText(workoutexercise.getExercise().getName());
        holder.target.setText(workoutexercise.getTarget().toString());
        holder.breaklength.setText(Helper.stringFromTimeInterval1(workoutexercise.getBreaklength()));

        exercise = workoutexercise.getExercise();

        // The gender setting picks the female or male video resource name. The chosen name is
        // resolved to a raw resource id, and the id is used to build an android.resource URI under
        // the app's package.
        int videoresourceid = Helper.getRawResourceIdFromResourceIdString(activity, App.setting.getGender().equals("female") ?
                exercise.getVideo_f() :
                exercise.getVideo_m());
        Uri videouri = Uri.parse("android.resource://"+ activity.getPackageName() + "/" + videoresourceid);
        if (videouri != null){
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(activity, videouri);
            // A new retriever is created for each bind. It grabs the frame closest to 1,000,000
            // microseconds (one second into the video) and is released right after. The decoding
            // runs on the thread calling getView.
            Bitmap thumb = mediaMetadataRetriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST);
            holder.imageview.setImageBitmap(thumb);
            try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }


        // Enabled state, clickability and background are reset on every bind, because a recycled
        // view may carry state from another row.
        holder.itemView.setEnabled(true);
        holder.itemView.setClickable(true);
        holder.itemView.setBackgroundResource(R.drawable.selector_bg_white);
        exercise=null;
        return convertView;
    }

    /**
     * The index of each label below is the switch case it triggers. Adding or reordering labels
     * means renumbering the cases to match.
     */
    private void showWorkoutExerciseDialog(final int position, final View baseview) {
        final WorkoutExercise workoutexercise = getItem(position);
        dialoglistitems = Arrays.asList(new String[]{
                "View Description",
                "Edit",
                "Add A Note",
                "View Notes",
                "Move Up",
                "Move Down",
                "Delete",
        });

        options_dialog = Dialogs.listviewDialog(workoutexercise.getExercise().getName(), dialoglistitems, ((AppCompatActivity) activity), R.layout.listitem_dialoglist);
        dialog_list_listView = options_dialog.findViewById(R.id.dialog_listview);

        dialog_list_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The options dialog is dismissed before the chosen action runs, so the edit
                // dialog or a started activity is not shown beneath it.
                options_dialog.dismiss();
                switch (position) {
                    case 0: {
                        viewExerciseDescription(workoutexercise);
                        break;
                    }
                    case 1: {
                        editWorkoutExercise(workoutexercise);
                        break;

                    }
                    case 2: {
                        addNote(workoutexercise);
                        break;
                    }
                    case 3: {

                        viewNotes(workoutexercise);
                        break;
                    }
                    case 4: {

                        moveWorkoutExerciseUpOrDown(workoutexercise, "up");
                        break;
                    }
                    case 5: {

                        moveWorkoutExerciseUpOrDown(workoutexercise, "down");
                        break;
                    }
                    case 6: {
                        deleteWorkoutExercise(workoutexercise);
                        break;
                    }
                }
            }
        });

        options_dialog.show();
    }

    protected void viewExerciseDescription(WorkoutExercise workoutexercise) {
        Exercise exercise = workoutexercise.getExercise();
        Intent intent = new Intent(activity, ViewExerciseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The exercise is passed to ViewExerciseActivity as a Gson JSON string, so the receiver
        // must deserialize it into an Exercise.
        intent.putExtra("exercise", new Gson().toJson(exercise));
        intent.putExtra("isInCreatingNewExercise", false);
        activity.startActivity(intent);

    }

    protected void editWorkoutExercise(WorkoutExercise workoutexercise) {
        // Sets the shared entry that the save handler in the constructor updates, then prefills
        // the name, reps and rest fields from it before showing the dialog.
        workoutExerciseToEdit = workoutexercise;
        workoutexercisename.setText(workoutexercise.getExercise().getName());
        workoutexercisereps.setText(workoutExerciseToEdit.getTarget().toString());
        workoutexerciserest.setText(Helper.stringFromTimeInterval1(workoutExerciseToEdit.getBreaklength()));


        createworkoutexercisedialog.show();
        // Focus and select-all come after show(), so the reps field is ready for a replacement
        // value as soon as the dialog appears.
        workoutexercisereps.requestFocus();
        workoutexercisereps.selectAll();
    }

    protected void deleteWorkoutExercise(WorkoutExercise workoutexercise) {
        // After the row is deleted, the workout's cached list is reset and fetched again, so data
        // refers to a fresh list without the deleted entry. The host activity then gets the list
        // to handle the empty case.
        workoutexercise.delete();
        workout.resetWorkoutExerciseList();
        data = workout.getWorkoutExerciseList();
        notifyDataSetChanged();
        ((WorkoutExercisesActivity) activity).checkIfListIsEmpty(data);
    }

    // Reorders by swapping the database ids of the entry and its neighbour
    private void moveWorkoutExerciseUpOrDown(WorkoutExercise workoutExerciseToMove, String positionToMoveTo) {
        // Up looks at the previous index and down at the next one. Moving the first entry up or
        // the last entry down falls outside the list and returns without changes.
        int swap = positionToMoveTo.equals("up") ? -1 : 1;
        List<WorkoutExercise> items = workout.getWorkoutExerciseList();
        long idToSwap1 = workoutExerciseToMove.getId();
        int swapIndex = items.indexOf(workoutExerciseToMove) + swap;
        if (swapIndex < 0 || swapIndex >= items.size()) {
            return;
        }
        long idToSwap2 = items.get(swapIndex).getId();

        // The order of deletes and inserts keeps the two ids from colliding. Take an entry with id
        // 7 moving up past a neighbour with id 4. The mover (7) is deleted first. The neighbour is
        // loaded, given id 7, deleted under 4 and inserted as 7. The mover is then inserted as 4.
        workoutExerciseToMove.delete();

        WorkoutExercise workoutExerciseToChangeId = workoutExerciseDao.load(idToSwap2);
        workoutExerciseToChangeId.setId(idToSwap1);
        workoutExerciseDao.deleteByKey(idToSwap2);
        workoutExerciseDao.insert(workoutExerciseToChangeId);

        workoutExerciseToMove.setId(idToSwap2);
        workoutExerciseDao.insert(workoutExerciseToMove);


        // The workout's list is reset and fetched again so the swapped ids show in the new order.
        workout.resetWorkoutExerciseList();
        data = workout.getWorkoutExerciseList();
        notifyDataSetChanged();
        ((WorkoutExercisesActivity) activity).checkIfListIsEmpty(data);

    }

    private void viewNotes(WorkoutExercise workoutexercise) {
        Exercise exercise = workoutexercise.getExercise();
        Intent intent = new Intent(activity, ViewNotesActivity.class);
        // ViewNotesActivity receives the exercise id under the key "exerciseid".
        intent.putExtra("exerciseid", exercise.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    private void addNote(WorkoutExercise workoutexercise) {
        Exercise exercise = workoutexercise.getExercise();
        Intent intent = new Intent(activity, CreateNoteActivity.class);
        // CreateNoteActivity receives the id under "exerciseId", the name under "exerciseName",
        // and existingNote set to false, which marks a new note.
        intent.putExtra("exerciseId", exercise.getId());
        intent.putExtra("exerciseName", exercise.getName());
        intent.putExtra("existingNote", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Started with ADDNOTETOEXERCISE_REQUEST, so the result is delivered to the host activity.
        activity.startActivityForResult(intent, WorkoutExercisesActivity.ADDNOTETOEXERCISE_REQUEST);
    }



    /**
     * Looks up one row's views once. The option button and the click handlers are set when the
     * holder is created, not on each bind.
     */
    class ViewHolder {
        View itemView;
        TextView name;
        TextView target;
        TextView breaklength;
        TextView total;
        ImageView imageview;
        ImageButton favorite;
        ImageButton option;
        int position;
        View.OnClickListener clickListener;

        ViewHolder(final View baseview) {
            itemView = baseview;
            name = (TextView) baseview.findViewById(R.id.title);
            imageview = (ImageView) baseview.findViewById(R.id.image);
            target = (TextView) baseview.findViewById(R.id.target);
            breaklength = (TextView) baseview.findViewById(R.id.breaklength);
            total = (TextView) baseview.findViewById(R.id.total);
            favorite = (ImageButton) baseview.findViewById(R.id.favorite);
            // The favorite button is always hidden in this list.
            favorite.setVisibility(View.GONE);
            option = (ImageButton) baseview.findViewById(R.id.option);

            // The option button shows only for custom workouts outside challenge mode.
            if (!inChallengeMode && workout.getCustom()) {
                option.setVisibility(View.VISIBLE);
            } else{
                option.setVisibility(View.GONE);
            }

            // Handlers are attached only for custom workouts, so rows of other workouts open no
            // dialogs. Both lambdas read the holder's position field, which getView keeps current.
            if (workout.getCustom()) {
                clickListener = v -> {
                    showWorkoutExerciseDialog(position, baseview);
                };
                option.setOnClickListener(clickListener);

                clickListener = v -> {
                    // The shared entry is set before editWorkoutExercise is called, which sets it
                    // again to the same entry.
                    workoutExerciseToEdit = getItem(position);
                    editWorkoutExercise(workoutExerciseToEdit);
                };
                baseview.setOnClickListener(clickListener);
            }
        }
    }
}
