/*
 * Lets the user pick one or more saved workout templates and copies them into a given day.
 * onCreate reads the day from the "currentdate" extra and lists workouts whose Custom flag is
 * true, in id order, through an adapter in selection mode. temporarlySaveWorkout toggles a list
 * position in and out of savedworkoutlist and highlights or clears its row. The Done button
 * refuses an empty selection. Otherwise insertSelectedWorkoutsIntoDB writes a new non-custom
 * workout, plus copies of its exercises, for each selected template, returns RESULT_OK and closes
 * the screen.
 */
package com.norrovex.pushups.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.adapters.WorkoutListAdapter;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectWorkoutActivity extends ParentActivity {
    private ImageButton menubutton, backbutton, doneHeaderButton;
    private AbsListView.OnScrollListener scrollListener;
    private TextView toolbar_title;
    private Toolbar toolbar;
    private ListView workouts_listview;
    private DaoSession daoSession;
    private WorkoutDao workoutDao;
    private WorkoutExerciseDao workoutExerciseDao;
    private Workout workout;
    private WorkoutListAdapter workoutlistadapter;
    private LayoutInflater inflater;
    private Date currentDate;
    private List<Workout> workoutList;
    /**
     * The selected templates, in tap order; a second tap on the same row removes it, so the list
     * holds no duplicates.
     */
    private List<Workout> savedworkoutlist;
    private Activity activity;
    private String action;
    private View.OnClickListener clickListener;
    private SearchView.OnCloseListener searchOncloseListener;
    private LinearLayout main_container;
    private ListView listview1;
    private long workoutid;
    private String classname;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_selectworkout);

        activity = this;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar_title = (TextView) (toolbar.findViewById(R.id.toolbar_title));
        toolbar_title.setText("Select Workout");

        menubutton = (ImageButton) findViewById(R.id.menu_button);
        menubutton.setVisibility(View.GONE);
        backbutton = (ImageButton) findViewById(R.id.back_button);
        backbutton.setVisibility(View.VISIBLE);

        doneHeaderButton = (ImageButton) (toolbar.findViewById(R.id.done_headerbutton));
        doneHeaderButton.setVisibility(View.VISIBLE);

        main_container = (LinearLayout) findViewById(R.id.main_container);
        workouts_listview = (ListView) findViewById(R.id.listview);
        daoSession = App.getDaoSession();
        workoutDao = daoSession.getWorkoutDao();
        workoutExerciseDao = daoSession.getWorkoutExerciseDao();
        savedworkoutlist = new ArrayList<Workout>();
        Intent intent = getIntent();

        // The day arrives as epoch milliseconds. A missing extra gives -1, which becomes a Date
        // one millisecond before the epoch.
        long currentdatelong = intent.getLongExtra("currentdate", -1);
        currentDate = new Date(currentdatelong);
        // Only workouts with Custom set to true are offered as templates. The copies made below
        // are saved with Custom set to false, so they never appear in this list.
        workoutList = workoutDao.queryBuilder().where(WorkoutDao.Properties.Custom.eq(true)).orderAsc(WorkoutDao.Properties.Id).list();
        // The adapter gets the same list object, so a position passed to temporarlySaveWorkout
        // indexes the row shown at that position.
        workoutlistadapter = new WorkoutListAdapter(null, this, (ArrayList) workoutList);
        workoutlistadapter.setInSelectionMode(true);
        workoutlistadapter.setDate(currentDate);
        workouts_listview.setAdapter(workoutlistadapter);

    }

    @Override
    public void onResume(){
        super.onResume();

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        backbutton.setOnClickListener(clickListener);
        scrollListener = null;

        // clickListener used as onclick listener for all buttons
        clickListener = null;
        // Done proceeds only when at least one workout is selected; with none, a long Toast asks
        // for a selection and the screen stays open.
        clickListener = new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                    if(savedworkoutlist.size() > 0) {
                        insertSelectedWorkoutsIntoDB();
                    } else {
                        Toast.makeText(activity, "Please select at least one workout to add", Toast.LENGTH_LONG).show();
                    }
             }
        };
         doneHeaderButton.setOnClickListener(clickListener);
    }


    @Override
    public void onPause(){
        super.onPause();
        // Both listeners are removed while paused and attached again by onResume.
        doneHeaderButton.setOnClickListener(null);
        backbutton.setOnClickListener(null);
    }

    /**
     * The toggle tests membership with List.contains, so it relies on Workout.equals. Adding gives
     * the row a light silver background; removing restores the transparent selector. A null entry
     * is ignored, and an out-of-range position throws from List.get.
     */
    public void temporarlySaveWorkout(int pos, View view) {

        Workout selectedworkout = workoutList.get(pos);

        if (selectedworkout != null) {
            if (savedworkoutlist.contains(selectedworkout)) {
                savedworkoutlist.remove(selectedworkout);
                view.setBackground(Helper.getDrawable(activity, R.drawable.selector_transparent));
            } else {
                savedworkoutlist.add(selectedworkout);
                view.setBackgroundColor(Helper.getColor(activity, R.color.lightsilver));
            }
        }
    }

    /**
     * Every selected template becomes a new row tied to currentDate, so choosing three templates
     * inserts three workouts and copies of each one's exercises.
     */
    private void insertSelectedWorkoutsIntoDB() {
        for (Workout selectedworkout : savedworkoutlist) {
            Workout newworkout = new Workout();
            selectedworkout.setUnlocked(App.setting.getUnlocked());
            newworkout.setCustom(false);
            newworkout.setCustomworkoutid(selectedworkout.getId()); // customworkoutid is the id of this workout in the master list of all saved workouts in the workout table of the database
            newworkout.setName(selectedworkout.getName());
            newworkout.setRepeatdays(selectedworkout.getRepeatdays());
            newworkout.setStarted(false);
            newworkout.setCompleted(false);
            newworkout.setName(selectedworkout.getName());
            // Each copy starts as a fresh instance: zero elapsed time, "00:00:00" duration, and
            // not started, completed, uploaded or changed.
            newworkout.setChronotimeelapsed(0L);
            newworkout.setDuration("00:00:00");
            newworkout.setUploaded(false);
            newworkout.setHaschanged(false);
            newworkout.setDate(currentDate);
            newworkout.setFormateddate(Helper.formatDateToMMddyyyy(currentDate));
            // The insert returns the new row id. The exercise copies need it as their workout id,
            // so this insert must run before the exercise loop.
            long workoutid = workoutDao.insert(newworkout);
            // Each exercise copy keeps the template's exercise, target, completed flag, break
            // length, duration and elapsed time, and is dated with the chosen day.
            for (WorkoutExercise selectedworkoutexercise : selectedworkout.getWorkoutExerciseList()) {
                WorkoutExercise newworkoutexercise = new WorkoutExercise();
                newworkoutexercise.setWorkoutid(workoutid);
                newworkoutexercise.setExerciseid(selectedworkoutexercise.getExercise().getId());
                newworkoutexercise.setTarget(selectedworkoutexercise.getTarget());
                newworkoutexercise.setCompleted(selectedworkoutexercise.getCompleted());
                newworkoutexercise.setBreaklength(selectedworkoutexercise.getBreaklength());
                newworkoutexercise.setDuration(selectedworkoutexercise.getDuration());
                newworkoutexercise.setChronotimeelapsed(selectedworkoutexercise.getChronotimeelapsed());
                newworkoutexercise.setDate(currentDate);
                newworkoutexercise.setExercise(selectedworkoutexercise.getExercise());
                workoutExerciseDao.insert(newworkoutexercise);
            }
        }
        // The result intent carries no extras, so the caller learns only that workouts were added.
        // The Toast is raised after finish() with the activity as its context.
        Intent workoutcreatedintent = new Intent();
        setResult(Activity.RESULT_OK, workoutcreatedintent);
        finish();
        Toast.makeText(activity, "Workout Added", Toast.LENGTH_SHORT).show();
    }


}
