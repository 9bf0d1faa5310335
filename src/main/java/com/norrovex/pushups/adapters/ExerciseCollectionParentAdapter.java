/*
 * A base list adapter for exercise lists that holds the actions a row can offer: adding the
 * exercise to a custom workout, toggling or removing favorites, adding and viewing notes, editing,
 * and deleting. The fragment constructor builds one sets/reps/rest form dialog per adapter.
 * addToWorkout then shows a list of custom workouts, and picking one records workoutToAddTo and
 * opens that form. The form's save button inserts one WorkoutExercise per set. The fields
 * exerciseToAdd, workoutToAddTo, addtoworkoutdialog and data are shared between these dialog
 * callbacks. getView here returns null and builds no row.
 */
package com.norrovex.pushups.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.CreateNoteActivity;
import com.norrovex.pushups.activities.ViewNotesActivity;
import com.norrovex.pushups.customviews.MinutesSecondsTextViewDialog;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.dao.ExerciseDao;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.fragments.ExercisesFragment;
import com.norrovex.pushups.fragments.FavoritesFragment;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Arrays;
import java.util.List;

public class ExerciseCollectionParentAdapter extends BaseAdapter {
    protected List<Exercise> data;
    protected List<Workout> workoutsList;
    protected LayoutInflater inflater;
    /**
     * exerciseToAdd is set by addToWorkout and read later by the workout list click and by the
     * form's save handler.
     */
    protected Exercise exercise,exerciseToAdd;
    /**
     * Set only when a workout is picked in the list dialog, so it is valid whenever the form's
     * save handler runs.
     */
    protected Workout workoutToAddTo;
    protected View.OnClickListener clickListener;
    protected Fragment fragment;
    protected DaoSession daoSession;
    protected Dialog createworkoutexercisedialog,addtoworkoutdialog,exerciseoptionsdialog;
    private EditText workoutexercisesets,workoutexercisereps;
    protected TextView workoutexerciserest;
    protected TextView workoutexercisename;
    protected MinutesSecondsTextViewDialog minutesSecondsTextViewDialog;
    protected  Intent intent;
    protected Button savenewworkoutexercise;
    protected int exerciseDisplayType;
    protected ExerciseDao exerciseDao;
    protected WorkoutDao workoutDao;
    protected AlertDialog.Builder confirmationDialog;
    /**
     * The request code passed with the note-creation launch in addNote, so the host activity can
     * recognise that result.
     */
    protected static final int ADDNOTETOEXERCISE_REQUEST=0;
    protected Activity activity;

    /**
     * Keeps the given list reference itself rather than a copy, then asks the list view to redraw.
     */
    public void setData(List<Exercise> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * This constructor leaves fragment, workoutDao and every dialog field null. addToWorkout,
     * viewNotes, editExercise, addToOrRemoveFromFavorites and the form all need the fragment
     * constructor.
     */
    public ExerciseCollectionParentAdapter(Activity activity,List<Exercise> data) {
        this.activity=activity;
        this.data = data;
        daoSession = App.getDaoSession();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        exerciseDao= daoSession.getExerciseDao();
    }
    /**
     * Builds the add-to-workout form once and wires its listeners, so each later addToWorkout call
     * only refills and shows it.
     */
    public ExerciseCollectionParentAdapter(final Fragment fragment, List<Exercise> data) {
        this.fragment = fragment;
        this.activity=this.fragment.getActivity();
        this.data = data;
        daoSession = App.getDaoSession();
        workoutDao = daoSession.getWorkoutDao();
        inflater = (LayoutInflater) fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        exerciseDao= daoSession.getExerciseDao();
        createworkoutexercisedialog = new Dialog(fragment.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        createworkoutexercisedialog.setContentView(R.layout.dialog_createworkoutexercise);
        createworkoutexercisedialog.setCancelable(true);
        workoutexercisesets = (EditText) createworkoutexercisedialog.findViewById(R.id.sets);
        workoutexercisereps = (EditText) createworkoutexercisedialog.findViewById(R.id.reps);
        workoutexerciserest = (TextView) createworkoutexercisedialog.findViewById(R.id.rest);
        savenewworkoutexercise = (Button) createworkoutexercisedialog.findViewById(R.id.save);
        workoutexercisename = (TextView) createworkoutexercisedialog.findViewById(R.id.title);
        minutesSecondsTextViewDialog = new MinutesSecondsTextViewDialog(activity);
        // clickListener is reassigned three times, and each value is attached before the next
        // assignment. In the end the field holds the save listener.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting all of the reps text on tap means typing replaces the old value
                // instead of appending to it.
                workoutexercisereps.requestFocus();
                workoutexercisereps.selectAll();
            }
        };
        workoutexercisereps.setOnClickListener(clickListener);
        workoutexercisereps.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A done or unspecified editor action acts like tapping save. Returning false lets
                // the default editor handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE|| actionId==EditorInfo.IME_ACTION_UNSPECIFIED){
                    savenewworkoutexercise.performClick();
                }
                return false;
            }
        });
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutesSecondsTextViewDialog.show();
                minutesSecondsTextViewDialog.setTitle("Rest");
                // The picker is prefilled by splitting the rest text currently shown on the form
                // with Helper.
                minutesSecondsTextViewDialog.minutes_et.setText(Helper.getMinutesFromString(workoutexerciserest.getText().toString()));
                minutesSecondsTextViewDialog.seconds_et.setText(Helper.getSecondsFromString(workoutexerciserest.getText().toString()));
                minutesSecondsTextViewDialog.save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The rest text is rebuilt as the minutes, a colon, and the seconds as
                        // formatted by Helper.getDigitalValues.
                        String minutes = minutesSecondsTextViewDialog.getMinutes() + "";
                        String seconds = Helper.getDigitalValues(minutesSecondsTextViewDialog.getSeconds());
                        workoutexerciserest.setText(minutes + ":" + seconds);
                        minutesSecondsTextViewDialog.dismiss();
                    }
                });
            }
        };
        workoutexerciserest.setOnClickListener(clickListener);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be non-empty, and sets must parse to a positive number;
                // reps is only parsed after this check.
                if (!(workoutexercisesets.getText().toString().trim().isEmpty()) && !(workoutexercisereps.getText().toString().trim().isEmpty())
                        && !(workoutexerciserest.getText().toString().trim().isEmpty()) && Integer.valueOf(String.valueOf(workoutexercisesets.getText())) > 0) {
                    Helper.closeKeyBoard(fragment.getActivity());
                    workoutexercisereps.clearFocus();
                    int target = Integer.parseInt(workoutexercisereps.getText().toString());
                    // For example, sets 3 and reps 10 pass this check, and the loop runs for i =
                    // 0, 1 and 2, inserting three rows each with target 10 and the same rest.
                    if (target > 0) {
                        int workoutsets = Integer.valueOf(String.valueOf(workoutexercisesets.getText()));
                        long rest = Helper.getNumSecondsFrommmss(workoutexerciserest.getText().toString());
                        workoutexercisesets.clearFocus();
                        workoutexercisereps.clearFocus();
                        workoutexerciserest.clearFocus();
                        // One entry is stored per set, as the exercise picker stores them.
                        for (int i = 0; i < workoutsets; i++) {
                            WorkoutExercise workoutexercise = new WorkoutExercise();
                            workoutexercise.setWorkout(workoutToAddTo);
                            workoutexercise.setExercise(exerciseToAdd);
                            workoutexercise.setTarget(target);
                            workoutexercise.setBreaklength(rest);
                            // Each new row starts incomplete, with zero elapsed time and a zeroed
                            // duration string.
                            workoutexercise.setCompleted(0);
                            workoutexercise.setChronotimeelapsed(0l);
                            workoutexercise.setDuration("00:00:00");
                            daoSession.getWorkoutExerciseDao().insert(workoutexercise);
                        }
                        // addtoworkoutdialog is non-null here because the form is only shown from
                        // that dialog's list click.
                        createworkoutexercisedialog.dismiss();
                        addtoworkoutdialog.dismiss();
                        Toast.makeText(activity, "Exercise Added", Toast.LENGTH_LONG).show();
                    } else {
                        Helper.showErrorMsgPopup("Target needs to be greater than 0",activity);
                    }
                } else {
                    Helper.showErrorMsgPopup("Please fill out every fields",activity);
                }
            }
        };
        savenewworkoutexercise.setOnClickListener(clickListener);
    }

    /**
     * Entry point for adding an exercise to a workout. It remembers the exercise, then lets the
     * user pick a custom workout before the form opens.
     */
    protected void addToWorkout(final Exercise exercise) {
        exerciseToAdd=exercise;
        QueryBuilder<Workout> querybuilder = workoutDao.queryBuilder();
        // Only workouts flagged custom are offered, in id order. workoutnames is built in that
        // same order, so a list position indexes workoutsList directly.
        workoutsList = querybuilder.where(WorkoutDao.Properties.Custom.eq(true)).orderAsc(WorkoutDao.Properties.Id).list();
        if (workoutsList.size() > 0) {
            String[] workoutnames = new String[workoutsList.size()];
            for (int i = 0; i < workoutsList.size(); i++) {
                workoutnames[i] = workoutsList.get(i).getName();
            }
            // A new list dialog is made on every call. The cast requires the fragment's host to be
            // an AppCompatActivity.
            addtoworkoutdialog = Dialogs.listviewDialog("Destination Workout", Arrays.asList(workoutnames), (AppCompatActivity) fragment.getActivity(), R.layout.listitem_dialoglist);
            ListView dialogListview = (ListView) addtoworkoutdialog.findViewById(R.id.dialog_listview);
            dialogListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position maps straight to workoutsList because both lists share
                    // the same order.
                    workoutToAddTo = workoutsList.get(position);
                    workoutexercisename.setText(exerciseToAdd.getName());
                    createworkoutexercisedialog.show();
                    workoutexercisereps.requestFocus();
                    workoutexercisereps.selectAll();
                }
            });
            addtoworkoutdialog.show();
        } else {
            Toast.makeText(fragment.getActivity(), "No workout. You need to first create a workout.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Inside FavoritesFragment, removal asks for confirmation and also drops the exercise from the
     * shown list. In any other fragment the flag is flipped in place and the row redraws.
     */
    protected void addToOrRemoveFromFavorites(final Exercise exercise,final View itemView) {
        // This compares the exact class, so a subclass of FavoritesFragment takes the toggle
        // branch.
        if (fragment.getClass() == FavoritesFragment.class) {
            confirmationDialog = new android.app.AlertDialog.Builder(activity).setMessage("Remove From Favorites?").setCancelable(true).setPositiveButton("Yes", new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exercise.setFavorite(false);
                            exerciseDao.update(exercise);
                            // Removes the row by object, so it relies on Exercise equality to find
                            // the same entry.
                            data.remove(exercise);
                            notifyDataSetChanged();
                        }
                    }).setNegativeButton("No",null);
            confirmationDialog.show();
        } else {
            // Flips the stored flag and saves it; the list keeps the exercise either way.
            if (exercise.getFavorite() == true) {
                exercise.setFavorite(false);
                exerciseDao.update(exercise);
            } else {
                exercise.setFavorite(true);
                exerciseDao.update(exercise);
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Opens note creation for this exercise, marked as a new note rather than an existing one.
     */
    protected void addNote(final Exercise exercise) {
        Intent inten=new Intent(activity,CreateNoteActivity.class);
        inten.putExtra("exerciseId",exercise.getId());
        inten.putExtra("exerciseName",exercise.getName());
        inten.putExtra("existingNote",false);
        inten.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The launch goes through the activity, so the result arrives in the activity's
        // onActivityResult with ADDNOTETOEXERCISE_REQUEST.
        activity.startActivityForResult(inten,ADDNOTETOEXERCISE_REQUEST);
    }
    protected void viewNotes(Exercise exercise) {
        // The id extra key here is "exerciseid", unlike "exerciseId" in addNote. The receiving
        // activity must read this exact key.
        Intent intent = new Intent(fragment.getActivity(), ViewNotesActivity.class);
        intent.putExtra("exerciseid", exercise.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.startActivity(intent);
    }
    /**
     * Casts the fragment to ExercisesFragment, which throws ClassCastException if the adapter
     * belongs to any other fragment.
     */
    protected void editExercise(Exercise exercise) {
        ((ExercisesFragment)fragment).startViewExerciseActivity(exercise);
    }
    protected void deleteExercise(Exercise exercise) {
        // Only an explicit built-in flag of true blocks deletion. A null flag counts as
        // user-created.
        if(exercise!=null&&exercise.getBuiltin()!=null&&exercise.getBuiltin()==true){
            final android.app.Dialog dialog=Dialogs.alertDialog(activity,"Built-In Exercise","Deleting Built-In Exercises is not allowed.\n Only the ones you create can be deleted.");
            //code to handle Ok
            Dialogs.setPositiveClickListerner(dialog, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else {
            // The database delete runs first. The exercise must then still be in data, because
            // indexOf returns -1 otherwise and remove would fail.
            exerciseDao.delete(exercise);
            data.remove(getPositionOfExercise(exercise));
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The row count follows the current data list, so setData or a removal followed by
        // notifyDataSetChanged changes it.
        return (data.size());
    }

    @Override
    public Exercise getItem(int position) {
        return (data.get(position));
    }
    public int getPositionOfExercise(Exercise queriedexercise) {
        return data.indexOf(queriedexercise);
    }
    public void setExerciseDisplayType(int type){
        exerciseDisplayType=type;
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to an exercise when rows are
        // removed.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Builds no row view here and returns null.
        return null;
    }
}
