/*
 * Binds a list of Workout records to ListView rows and handles taps on those rows. getView picks
 * the row layout from the selection-mode flag, then fills the row with the workout's name,
 * intensity and repeat days, its lock state, and the summed target and break length of its
 * exercises. Each ViewHolder wires its listeners once, when the row is inflated, and reads its
 * position field, which is refreshed on every bind. A row tap either reports a selection, opens
 * the exercise list, or offers an upgrade. The option button opens a menu that can rename, edit or
 * delete a workout, and deleting also removes its WorkoutExercise rows.
 */
package com.norrovex.pushups.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.HomeActivity;
import com.norrovex.pushups.activities.SelectWorkoutActivity;
import com.norrovex.pushups.activities.WorkoutExercisesActivity;
import com.norrovex.pushups.customviews.MinutesSecondsTextViewDialog;
import com.norrovex.pushups.customviews.TargetTextViewDialog;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.dao.ExerciseDao;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WorkoutListAdapter extends BaseAdapter {


    /**
     * DAO handles are fetched once from App's shared session in the constructor and used by
     * deleteWorkout.
     */
    protected DaoSession daoSession;
    protected WorkoutDao workoutDao;
    protected WorkoutExerciseDao workoutExerciseDao;
    private ExerciseDao exerciseDao;

    /**
     * Holds the caller's own list reference, so the removal in deleteWorkout also changes the
     * caller's list.
     */
    protected ArrayList<Workout> workoutlist;
    /**
     * Holds only the row being bound inside getView and is set back to null once that row is
     * filled.
     */
    protected Workout workout;

    protected View.OnClickListener clickListener;
    protected Exercise exercise;
    protected List<WorkoutExercise> workoutexerciselist;
    protected WorkoutExercise workoutexercise;
    protected Activity activity;
    private Date currentDate;
    /**
     * The accumulators target, breaklength and total are shared by every row, so getView zeroes
     * them before summing each workout.
     */
    private Date todaysDate;
    private int target = 0;
    private int breaklength = 0;
    private int total = 0;

    protected LayoutInflater inflater;
    protected Fragment fragment;

    private TargetTextViewDialog targetTextViewDialog;
    private MinutesSecondsTextViewDialog minutesSecondsTextViewDialog;
    private Dialog createworkoutexercisedialog;
    private Button savenewworkoutexercise;
    private TextView workoutexercisename;
    private TextView workoutexercisesets;
    private TextView workoutexercisereps;
    private TextView workoutexerciserest;
    private Dialog options_dialog;
    private WorkoutExercise workoutExerciseToEdit;
    /**
     * Adapter-wide flag chosen by the host, not by each workout's getCustom; it decides which menu
     * showWorkoutDialog offers.
     */
    private boolean iscustomworkout;
    private Workout workoutToAddTo;

    private boolean inSelectionMode;
    public ListView dialog_list_listView;
    public List<String> dialoglistitems;

    /**
     * Exactly one of the two hosts is kept: a non-null activity wins and leaves fragment null. The
     * locked-row upgrade dialog, changeName and deleteWorkout call fragment, so those paths need
     * the adapter built with a null activity and a fragment that is attached to an activity.
     */
    public WorkoutListAdapter(Fragment i_fragment, AppCompatActivity appCompatActivity, ArrayList<Workout> workouts) {
        workoutlist = workouts;
        daoSession = App.getDaoSession();
        workoutDao = daoSession.getWorkoutDao();
        workoutExerciseDao = daoSession.getWorkoutExerciseDao();
        exerciseDao = daoSession.getExerciseDao();
        todaysDate = Helper.getDateWithZeroTime(new Date());

        if (appCompatActivity != null) {
            activity = appCompatActivity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } else {
            fragment = i_fragment;
            activity = fragment.getActivity();
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public void setDate(Date date) {
        currentDate = date;
    }

    public void setIsCustomWorkout(boolean value) {iscustomworkout = value;}

    /**
     * A layout is chosen only when a row is inflated and recycled rows keep it, so set this before
     * the list first draws.
     */
    public void setInSelectionMode(boolean value) {
        inSelectionMode = value;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
            return workoutlist.size();
    }

    @Override
    public Workout getItem(int position) {
        return workoutlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return this.workoutlist.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            //if listitem layout for selecting workouts
            if (inSelectionMode) {
                convertView = inflater.inflate(R.layout.listitem_selectworkout, null);
            } else {
                convertView = inflater.inflate(R.layout.listitem_workout, null);

            }
            // The holder rides on the view's tag so that recycled views skip the findViewById
            // lookups.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            //get holder from convertView
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            workout = getItem(position);
            // Refreshing position is what makes the listeners, created once per inflated view, act
            // on the workout now shown in it.
            holder.position = position;
            if (workout != null) {
                if (workout.getCustom()) {holder.option.setVisibility(View.VISIBLE);} else {holder.option.setVisibility(View.GONE);}
                workoutexerciselist = new ArrayList<>();
                workoutexerciselist.addAll(workout.getWorkoutExerciseList());
                target = 0;
                breaklength = 0;
                total = 0;
                holder.name.setText(workout.getName());
                holder.intensity.setText(workout.getIntensity());

                if (workout.getRepeatdays() == null || workout.getRepeatdays().isEmpty()) {
                    holder.repeatdays.setText("Repeat: None");
                } else {
                    // Repeat days are stored in numeric form, and Helper turns them into day names
                    // for display.
                    String days = Helper.getDaysNamesFromDaysNums(workout.getRepeatdays());
                    holder.repeatdays.setText("Repeat: " + days);
                }

                // The lock is hidden when the whole app is unlocked, when the workout is custom,
                // or when that workout is unlocked by itself. For example, with the app locked, a
                // non-custom workout that is not unlocked shows the lock and hides the option
                // button.
                if (App.setting.getUnlocked()) {
                    holder.lock.setVisibility(View.GONE);
                    if (workout.getCustom()) {holder.option.setVisibility(View.VISIBLE);} else {holder.option.setVisibility(View.GONE);}
                } else {
                    //if app is not unlocked
                    if (workout.getCustom()) {
                        //if the workout is a custom workout dont show lock
                        holder.lock.setVisibility(View.GONE);
                        holder.option.setVisibility(View.VISIBLE);
                    } else {
                        //if not a custom workout
                        holder.option.setVisibility(View.GONE);
                        if (workout.getUnlocked()) {
                            holder.lock.setVisibility(View.GONE);
                        } else {
                            //if workout is not unlocked show lock.
                            holder.lock.setVisibility(View.VISIBLE);
                        }
                    }
                }

                //only display total target and break length if the workout has workoutexercises in it
                if (workoutexerciselist.size() > 0) {
                    // For example, two exercises with targets 10 and 15 and breaks 60 and 90 show
                    // target "25", and Helper formats the break total of 150.
                    for (WorkoutExercise exercise :workoutexerciselist) {
                        target+=exercise.getTarget();
                        breaklength+=exercise.getBreaklength();
                    }
                    holder.target.setText(target + "");
                    holder.breaklength.setText(Helper.stringFromTimeInterval1(breaklength));
                }else {
                    //show empty workout
                    holder.name.setText(workout.getName());
                    // A workout with no exercises shows fixed zero text instead of running the
                    // formatter.
                    holder.target.setText("0");
                    holder.breaklength.setText("0:00");
                }

                workout = null;
            }
        }

        return convertView;
    }

    /**
     * Inner class, so its listeners can reach the adapter's mode flag, list, activity and
     * fragment.
     */
    class ViewHolder {
        int position;
        View itemView;
        TextView name;
        TextView target;
        TextView breaklength;
        TextView total;
        TextView intensity;
        TextView repeatdays;
        ImageView lock;
        ImageButton option;

        View.OnClickListener clickListener;

        ViewHolder(final View baseview) {

            itemView = baseview;
            name = (TextView) baseview.findViewById(R.id.title);
            target = (TextView) baseview.findViewById(R.id.target);
            breaklength = (TextView) baseview.findViewById(R.id.breaklength);
            total = (TextView) baseview.findViewById(R.id.total);
            intensity = (TextView) baseview.findViewById(R.id.intensity);
            repeatdays = (TextView) baseview.findViewById(R.id.repeatdays);
            option = (ImageButton) baseview.findViewById(R.id.option);
            // This default is overwritten on every bind by the custom and unlock rules in getView.
            option.setVisibility(View.VISIBLE);
            lock = (ImageView) baseview.findViewById(R.id.lock);

            // The same field is reused for two listeners: this first one goes to the option
            // button, and the second one goes to the whole row.
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWorkoutDialog(ViewHolder.this.position,baseview);
                }
            };

            option.setOnClickListener(clickListener);

            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode the tap is handed to the host, which has to be a
                    // SelectWorkoutActivity for this cast to work.
                    if (inSelectionMode) {
                        ((SelectWorkoutActivity) activity).temporarlySaveWorkout(ViewHolder.this.position, view);
                        return;
                    }
                    // The workout is looked up at tap time from the current position, not from the
                    // moment the row was bound.
                    Workout workout = workoutlist.get(ViewHolder.this.position);
                    if (App.setting.getUnlocked()) {
                        goToWorkoutExercisesActivity(workout);
                    } else {
                        if (workout.getUnlocked()) {
                            goToWorkoutExercisesActivity(workout);
                        }else {
                            // The upgrade prompt is a two-button dialog: Upgrade dismisses it and
                            // starts HomeActivity's querySkus, so the fragment's host has to be a
                            // HomeActivity, and Cancel only dismisses it.
                            final Dialog dialog = Dialogs.alertDialog2(fragment.getActivity(), activity.getString(R.string.upgrade_title)
                                    , activity.getString(R.string.upgrade_description)
                                    , "Upgrade"
                                    , "Cancel");

                            View.OnClickListener positiveClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(dialog!=null){dialog.dismiss();}

                                    ((HomeActivity)fragment.getActivity()).querySkus();
                                }
                            };

                            View.OnClickListener negativeClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(dialog!=null){dialog.dismiss();}
                                }
                            };

                            // Gives the cancel button its own background color before the dialog
                            // is shown.
                            dialog.findViewById(R.id.cancel).setBackgroundColor(Helper.getColor(activity, R.color.dark_gray2));

                            Dialogs.setPositiveClickListerner(dialog,positiveClickListener);
                            Dialogs.setNegativeClickListerner(dialog,negativeClickListener);
                            dialog.show();
                        }
                    }

                }
            };

            itemView.setOnClickListener(clickListener);
        }

    }

    /**
     * Shows the workout's name over a menu list. The item indexes handled in onItemClick follow
     * the order of dialoglistitems, so reordering the strings means changing the switch to match.
     */
    private void showWorkoutDialog(final int position, final View baseview) {

        Workout workout = workoutlist.get(position);

        if (iscustomworkout) {
            dialoglistitems = Arrays.asList("Change Name", "Add/Remove Exercises", "Delete Workout");
        } else {
            dialoglistitems = Arrays.asList("View Workout");
        }

        options_dialog = Dialogs.listviewDialog(workout.getName(),dialoglistitems,(AppCompatActivity) activity,R.layout.listitem_dialoglist);
        dialog_list_listView = (ListView) options_dialog.findViewById(R.id.dialog_listview);

        dialog_list_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The menu closes before any action runs, so a follow-up dialog or activity is not
                // stacked on top of it.
                options_dialog.dismiss();

                if (iscustomworkout) {
                    switch (i) {
                        case 0:
                            changeName(workout);
                            break;
                        case 1:
                            goToWorkoutExercisesActivity(workout);
                            break;
                        case 2:
                            deleteWorkout(workout);
                            break;
                    }
                } else {
                    // Non-custom mode has one item only, so index 0 is the only case.
                    switch (i) {
                        case 0:
                            goToWorkoutExercisesActivity(workout);
                            break;
                    }
                }
            }
        });

        options_dialog.show();
    }

    /**
     * The fragment has to be a WorkoutsFragment; that fragment's own dialog handles the rename.
     */
    private void changeName(Workout workout) {
        Helper.toggleKeyboard(fragment.getActivity());
        ((com.norrovex.pushups.fragments.WorkoutsFragment)fragment).showCreateOrEditWorkoutDialog(workout);
    }

    /**
     * The exercise screen receives the workout only as its id, under the "workoutid" extra, and
     * opens without a transition animation.
     */
    private void goToWorkoutExercisesActivity(Workout workout) {
        Intent intent = new Intent(activity, WorkoutExercisesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("workoutid", workout.getId());
        activity.startActivity(intent);
    }

    /**
     * Child WorkoutExercise rows are removed with a bulk delete query before the workout itself,
     * so none remain pointing at a deleted id; cached entities are not detached. Then the workout
     * leaves the in-memory list, the rows are redrawn, and the fragment is asked to check whether
     * the list is now empty.
     */
    private void deleteWorkout(Workout workout) {
        //delete workoutexercise related to selected workout
        workoutExerciseDao.queryBuilder()
                .where(WorkoutExerciseDao.Properties.Workoutid.eq(workout.getId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        //delete selected Workout
        workout.delete();
        //remove workout from list
        workoutlist.remove(workout);
        //update workout listview
        notifyDataSetChanged();
        ((com.norrovex.pushups.fragments.WorkoutsFragment)fragment).checkIfListIsEmpty();
    }


}
