/*
 * Shows the exercises of one workout, chosen by the "workoutid" extra, and lets the user start it,
 * add exercises when it is custom, and pick reminder weekdays. onCreate wires the toolbar, banner
 * ad and reminder dialog and loads the workout on the main thread. loadWorkoutExercises then
 * fetches the exercise list on a worker thread and builds the adapter on the main thread. Click
 * listeners are attached in onResume and partly removed in onPause. After exercise selection the
 * list is refilled in place and checkIfListIsEmpty picks the list or an empty message. Saving
 * reminders writes the days to the workout and settings rows and sets or cancels a daily alarm.
 */
package com.norrovex.pushups.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.adapters.WorkoutExercisesListAdapter;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.ExerciseDao;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.AlarmReceiver;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkoutExercisesActivity extends ParentActivity {

    private DaoSession daoSession;

    /**
     * Request codes matched in onActivityResult; this class itself sends only
     * ADDEXERCISETOWORKOUT_REQUEST.
     */
    public static final int ADDNOTETOEXERCISE_REQUEST = 0;
    public static final int ADDEXERCISETOWORKOUT_REQUEST = 1;
    public static final int SELECTWORKOUT_REQUEST = 2;

    private WorkoutDao workoutDao;
    private ExerciseDao exerciseDao;
    private WorkoutExerciseDao workoutExerciseDao;
    /**
     * The default 1 is always overwritten in onCreate from the intent.
     */
    private long workoutid = 1;
    private ListView listview;
    private WorkoutExercisesListAdapter workoutExercisesListAdapter;
    private Workout workout;
    /**
     * The adapter is given this same list object, and onActivityResult clears and refills that
     * object in place before notifyDataSetChanged.
     */
    private List<WorkoutExercise> workoutExercisesList = new ArrayList<WorkoutExercise>();
    private Date currentDate;
    private ImageButton backbutton, startBtn1, addHeaderButton, menubutton, reminderBtn;
    private LinearLayout startBtn2;
    private View.OnClickListener clickListener;
    protected Toolbar toolbar;
    private TextView toolbar_title, empty_list_view;
    private ProgressBar loadingSpinner;
    private Dialog reminderdialog;
    private Button reminderdialog_okBtn;
    private CheckBox checkbox_mon, checkbox_tue,checkbox_wed,checkbox_thu,checkbox_fri,checkbox_sat,checkbox_sun;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_workoutexercises);



        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setContentInsetsAbsolute(0,0);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);

        addHeaderButton = toolbar.findViewById(R.id.add_headerbutton);
        empty_list_view = findViewById(R.id.empty_list_view);
        loadingSpinner = findViewById(R.id.loadingSpinner);

        AdView adView = findViewById(R.id.bannerAdview);
        App.loadBannerAd(adView, AdSize.BANNER);

        menubutton = findViewById(R.id.menu_button);
        menubutton.setVisibility(View.GONE);
        backbutton = findViewById(R.id.back_button);
        backbutton.setVisibility(View.VISIBLE);
        reminderBtn = findViewById(R.id.reminder);
        reminderBtn.setVisibility(View.VISIBLE);
        listview = (ListView) findViewById(R.id.listview);
        startBtn1 = findViewById(R.id.start1);
        startBtn2 = findViewById(R.id.start2);

        // Built once with a translucent, title-less theme and reused on each opening, so its
        // checkboxes keep their state between openings.
        reminderdialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        reminderdialog.setContentView(R.layout.dialog_reminder);
        reminderdialog.setCancelable(true);
        reminderdialog_okBtn = (Button) reminderdialog.findViewById(R.id.save);
        checkbox_mon = (CheckBox) reminderdialog.findViewById(R.id.checkbox_mon);
        checkbox_tue = (CheckBox) reminderdialog.findViewById(R.id.checkbox_tue);
        checkbox_wed = (CheckBox) reminderdialog.findViewById(R.id.checkbox_wed);
        checkbox_thu = (CheckBox) reminderdialog.findViewById(R.id.checkbox_thu);
        checkbox_fri = (CheckBox) reminderdialog.findViewById(R.id.checkbox_fri);
        checkbox_sat = (CheckBox) reminderdialog.findViewById(R.id.checkbox_sat);
        checkbox_sun = (CheckBox) reminderdialog.findViewById(R.id.checkbox_sun);

        alarmManager = (AlarmManager) App.context.getSystemService(App.context.ALARM_SERVICE);
        Intent intent = new Intent(App.context, AlarmReceiver.class);
        // One broadcast PendingIntent to AlarmReceiver with request code 0; the same object is
        // used both to schedule and to cancel the alarm.
        alarmIntent = PendingIntent.getBroadcast(App.context, 0, intent, 0);

        daoSession = App.getDaoSession();
        workoutDao = daoSession.getWorkoutDao();
        workoutExerciseDao = daoSession.getWorkoutExerciseDao();
        exerciseDao = daoSession.getExerciseDao();

        Intent intent1 = getIntent();
        // Gives -1 when the extra is missing; the loaded workout is used right away, so callers
        // must pass the id of an existing workout.
        workoutid = intent1.getLongExtra("workoutid", -1);
        workout = workoutDao.load(workoutid);

        addHeaderButton.setVisibility(workout.getCustom() ? View.VISIBLE : View.GONE);
        toolbar_title.setText(workout.getName());
        // Today at midnight, sent to exercise selection as milliseconds.
        currentDate = Helper.getDateWithZeroTime(new Date());


        loadWorkoutExercises();


    }

    private void loadWorkoutExercises(){
        // A new single-thread executor per call; shutdown right after submitting lets its thread
        // end once the single task finishes, without blocking here.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            //Background work here
            workoutExercisesList = workout.getWorkoutExerciseList();
            handler.post(() -> {
                //UI Thread work here
                loadingSpinner.setVisibility(View.GONE);
                workoutExercisesListAdapter = new WorkoutExercisesListAdapter(this, workout, workoutExercisesList);
                listview.setAdapter(workoutExercisesListAdapter);

                checkIfListIsEmpty(workoutExercisesList);
            });
        });
        executor.shutdown();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Listeners are created again on every resume; clickListener is only a reused holder while
        // each is built.
        clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View view){
                onBackPressed();
            }
        };
        backbutton.setOnClickListener(clickListener);
        clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View view){
                addExerciseToWorkout(workout);
            }
        };
        addHeaderButton.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View view){
                startWorkout();
            }
        };
        startBtn1.setOnClickListener(clickListener);
        clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View view){
                startWorkout();
            }
        };
        startBtn2.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View view){
                openReminderPopup();
            }
        };
        reminderBtn.setOnClickListener(clickListener);

        //For the popup
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRepeatDays();
            }
        };
        reminderdialog_okBtn.setOnClickListener(clickListener);

    }

    @Override
    protected void onPause(){
        super.onPause();

        // Only these four are removed; the reminder button and dialog OK listeners stay, and
        // onResume replaces them on the next resume.
        backbutton.setOnClickListener(null);
        addHeaderButton.setOnClickListener(null);
        startBtn1.setOnClickListener(null);
        startBtn2.setOnClickListener(null);

    }

    private void addExerciseToWorkout(Workout workout){
        Intent intent = new Intent(this, SelectExerciseActivity.class);
        intent.putExtra("inSelectionMode", true);
        // Sends the current exercise count along with the workout id, the action string and
        // today's date in milliseconds.
        intent.putExtra("currentNumExercises",workout.getWorkoutExerciseList().size());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("action", "addexercisetoworkout");
        intent.putExtra("workoutid", workout.getId());
        intent.putExtra("currentdate", currentDate.getTime());
        startActivityForResult(intent, ADDEXERCISETOWORKOUT_REQUEST);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(resultCode == Activity.RESULT_OK){

            // resetWorkoutExerciseList drops the workout's cached list so the next
            // getWorkoutExerciseList call loads it again, newly added exercises included.
            if(requestCode == ADDEXERCISETOWORKOUT_REQUEST) {
                workout.resetWorkoutExerciseList();
                workoutExercisesList.clear();
                workoutExercisesList.addAll(workout.getWorkoutExerciseList());
                workoutExercisesListAdapter.notifyDataSetChanged();

                checkIfListIsEmpty(workoutExercisesList);
            }
            else if(requestCode == ADDNOTETOEXERCISE_REQUEST){
                intent.getLongExtra("noteid", -1);
            }
            else if(requestCode == SELECTWORKOUT_REQUEST){
                // Only redraws the rows; the list itself is not reloaded.
                workoutExercisesListAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * A null list counts as not empty, so the list view and startBtn2 are shown; only a non-null
     * list of size 0 shows the empty message and hides startBtn2.
     */
    public void checkIfListIsEmpty(List<WorkoutExercise> list){
        workoutExercisesList = list;
        if(workoutExercisesList != null && workoutExercisesList.size() == 0){
            showEmptyListMessage();
            startBtn2.setVisibility(View.GONE);
        }
        else{
            hideEmptyListMessage();
            startBtn2.setVisibility(View.VISIBLE);
        }
    }
    private void showEmptyListMessage(){
        listview.setVisibility(View.GONE);
        empty_list_view.setVisibility(View.VISIBLE);
    }
    private void hideEmptyListMessage(){
        listview.setVisibility(View.VISIBLE);
        empty_list_view.setVisibility(View.GONE);
    }

    private void startWorkout(){
        // Locked users get a yes/no dialog: yes dismisses it and loads a rewarded ad, with start
        // running from the ad callback; no only dismisses.
        if(!App.setting.getUnlocked()){
            //Show rewarded ad alertdialog
            Dialog alertDialog = Dialogs.alertDialog2(this, "Watch Ads for Free workout",
                    "Do you agree to watch Rewarded Ads to get this Free workout?", "YES", "NO");

            View.OnClickListener onClickListener = v -> {
                if(alertDialog != null) alertDialog.dismiss();

                App.loadRewardedInterstitialAd(this, () -> {
                    //after ad
                    start();
                    return null;
                });

            };
            View.OnClickListener onClickListener2 = v -> {
                if(alertDialog != null) alertDialog.dismiss();
            };
            Dialogs.setPositiveClickListerner(alertDialog, onClickListener);
            Dialogs.setNegativeClickListerner(alertDialog, onClickListener2);

            alertDialog.show();


        }
        else{
            // Unlocked users start at once, with no dialog or ad.
            start();
        }
    }
    private void start(){

        // Opens the workout screen with no animation, passing the workout id and status "start".
        Intent intent = new Intent(activity, PerformWorkoutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("workoutid", workout.getId());
        intent.putExtra("status", "start");
        startActivity(intent);


    }

    /**
     * repeatdays holds day numbers 1 (Sunday) to 7 (Saturday), each followed by a comma as written
     * by saveRepeatDays; e.g. "2,4," checks Monday and Wednesday. When it is null the checkboxes
     * keep their earlier state.
     */
    private void openReminderPopup(){
        //get repeat value
        String repeatdays = workout.getRepeatdays();
        if(repeatdays != null){
            List<String> listStr = Helper.stringToArray(repeatdays);
            checkbox_sun.setChecked(listStr.contains("1"));
            checkbox_mon.setChecked(listStr.contains("2"));
            checkbox_tue.setChecked(listStr.contains("3"));
            checkbox_wed.setChecked(listStr.contains("4"));
            checkbox_thu.setChecked(listStr.contains("5"));
            checkbox_fri.setChecked(listStr.contains("6"));
            checkbox_sat.setChecked(listStr.contains("7"));
        }
        reminderdialog.show();
    }
    /**
     * Builds the string in Sunday-first order: Monday and Friday checked give "2,6,", none checked
     * gives the empty string. The same string goes to the workout row and to the settings row.
     */
    private void saveRepeatDays(){
        reminderdialog.dismiss();
        //get checked days
        String repeatdays = "";
        if(checkbox_sun.isChecked()) repeatdays += "1,";
        if(checkbox_mon.isChecked()) repeatdays += "2,";
        if(checkbox_tue.isChecked()) repeatdays += "3,";
        if(checkbox_wed.isChecked()) repeatdays += "4,";
        if(checkbox_thu.isChecked()) repeatdays +="5,";
        if(checkbox_fri.isChecked()) repeatdays +="6,";
        if(checkbox_sat.isChecked()) repeatdays +="7,";
        //save inside workout table
        workout.setRepeatdays(repeatdays);
        workout.update();
        App.setting.setAlarms(repeatdays);
        // Writes the changed alarms value of the shared settings object back to its table.
        App.getDaoSession().getSettingDao().update(App.setting);
        // A daily alarm, first due a day from now, runs while any day is chosen; AlarmReceiver
        // posts only on the chosen days.
        if(repeatdays.isEmpty()){
            // No day chosen, so the repeating alarm is cancelled through the same PendingIntent
            // that scheduled it.
            alarmManager.cancel(alarmIntent);
        }else{
            // RTC_WAKEUP fires on wall-clock time even when the device sleeps; saving at 18:00
            // gives a first alarm at 18:00 the next day, then every 24 hours.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent);
        }
    }



}
