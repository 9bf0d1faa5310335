/*
 * Shows one challenge, picked by the "challengeid" intent extra, as a browsable series of daily
 * workouts. It can start the workout for the day being viewed, and it can generate all of the
 * challenge's workouts when none exist. onCreate loads the challenge and then calls
 * loadOrReloadListView, which every later change goes through. That method finds the workout for
 * currentlywatched_challengedaynumber and either fills the list off the main thread or shows the
 * max-reps quiz. The quiz leads to exercise selection, and that result starts
 * ChallengeWorkoutsCreationTask. The restart button deletes the challenge's workouts, and the
 * reload that follows shows the quiz again.
 */
package com.norrovex.pushups.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.adapters.WorkoutExercisesListAdapter;
import com.norrovex.pushups.dao.Challenge;
import com.norrovex.pushups.dao.ChallengeDao;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.dao.ExerciseDao;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Constants;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen for one challenge; the day being viewed, the loaded workout and the exercise list are
 * shared, through fields, by the click handlers and the background tasks.
 */
public class ChallengeActivity extends ParentActivity {
    protected LayoutInflater inflater;
    protected ListView listview;

    private Activity activity;
    protected LinearLayout main_container;
    /**
     * Day shown on screen (1-based), moved by the previous and next buttons; it is separate from
     * challenge.getDaynumber(), the day the user is actually on, until startChallenge copies it
     * across.
     */
    private int currentlywatched_challengedaynumber = 1;

    private ImageButton backbutton;
    private ImageView challenge_imageview;
    private TextView empty_list_view;
    private ProgressBar loadingSpinner;

    private ImageButton startBtn1;
    private LinearLayout startBtn2;
    private ImageButton restartChallengeBtn;

    private ImageView previousday_btn;
    private ImageView nextday_btn;
    private TextView challengedaynumber_txv;

    private Intent intent;
    private long challengeid;
    private Challenge challenge;
    private Workout workout;
    private List<WorkoutExercise> workoutExercisesList;
    private DaoSession daoSession;
    private ChallengeDao challengeDao;
    private WorkoutDao workoutDao;
    private WorkoutExercisesListAdapter workoutExercisesListAdapter;

    private View.OnClickListener clickListener;

    /**
     * currentDate moves one day with each previous or next click, and startWorkout resets it to
     * today at midnight.
     */
    private Date todaysDate, currentDate;

    private int daysloaded = 0;
    private ProgressBar daysProgressBar;
    private ImageView progressBarBackground;

    /**
     * Max reps typed in the quiz; it must be greater than 0 and less than the challenge target
     * before exercise selection opens.
     */
    private int maxrep;//user's max push ups
    private EditText maxreps_et;
    private Button maxreps_save_btn;
    private LinearLayout maxreps_quiz;
    /**
     * Exercise ids chosen in SelectExerciseActivity, kept as strings and parsed to numbers during
     * workout generation.
     */
    private List<String> challengeExercisesIds;
    private LinearLayout loadingShield;
    private ProgressBar loadingProgressBar;
    private TextView loadingProgressText;
    private ImageView loadingProgressBarBackground;

    /**
     * Set once the creation task reports 100 percent progress.
     */
    private boolean finishedLoading = false;//indicates whether loading of workouts is complete
    private TextView toolbar_title;
    private Animation slide_in_from_right, slide_in_from_left;

    private TextView description;


    /**
     * Request code that ties the exercise-selection result back to onActivityResult.
     */
    private static final int SELECTCHALLENGEEXERCISES = 0;

    /**
     * The challenge row must exist, because its fields are read straight after load; everything
     * below that uses the challenge has to run after that load.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.activity_challenge);

        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setTextSize(18);

        backbutton = findViewById(R.id.back_button);
        restartChallengeBtn = findViewById(R.id.restartBtn);

        startBtn1 = findViewById(R.id.start1);
        startBtn2 = findViewById(R.id.start2);
        AdView adView = findViewById(R.id.bannerAdview);
        App.loadBannerAd(adView, AdSize.BANNER);

        main_container = findViewById(R.id.main_container);
        listview = findViewById(R.id.listview);

        challenge_imageview = findViewById(R.id.image);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) challenge_imageview.getLayoutParams();

        // Image is full screen width and a third of its height, e.g. 1080x640 on a 1080x1920
        // screen.
        params.width = App.screenSize.x;
        params.height = App.screenSize.y / 3;
        challenge_imageview.setLayoutParams(params);
        ImageView lock = findViewById(R.id.lock);
        lock.setVisibility(View.GONE);

        daysProgressBar = findViewById(R.id.progress_bar);
        progressBarBackground = findViewById(R.id.progressBarBackground);

        empty_list_view = findViewById(R.id.empty_list_view);
        previousday_btn = findViewById(R.id.previousday_btn);
        nextday_btn = findViewById(R.id.nextday_btn);
        challengedaynumber_txv = findViewById(R.id.currentdate_txv);

        slide_in_from_right = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
        slide_in_from_left = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);

        description = findViewById(R.id.description);

        maxreps_quiz = findViewById(R.id.maxreps_quiz);
        maxreps_et = findViewById(R.id.maxreps_et);
        maxreps_save_btn = findViewById(R.id.maxreps_save_btn);

        loadingShield = findViewById(R.id.loading_shield);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        loadingProgressText = findViewById(R.id.loadingProgressText);
        loadingProgressBarBackground = findViewById(R.id.loadingProgressBarBackground);
        loadingProgressBarBackground.setColorFilter(Helper.getColor(this, R.color.transparent_black2));
        loadingSpinner = findViewById(R.id.loadingSpinner);

        intent = getIntent();
        challengeid = intent.getLongExtra("challengeid", 1);

        daoSession = App.getDaoSession();
        challengeDao = daoSession.getChallengeDao();
        challenge = challengeDao.load(challengeid);

        // Viewing starts on the day the user reached, not always on day 1.
        currentlywatched_challengedaynumber = challenge.getDaynumber();
        toolbar_title.setText(challenge.getName());
        description.setText(challenge.getDescription());
        loadingProgressBar.setMax(challenge.getLength());

        // "(Today)" is shown for an unstarted challenge on day 1, or when the viewed day is the
        // current day and that day's workout was started today. Here the viewed day was just
        // copied from the challenge, so the second case reduces to the date check.
        if ((!challenge.getStarted() && currentlywatched_challengedaynumber == 1) ||
                (currentlywatched_challengedaynumber == challenge.getDaynumber() &&
                        challenge.getCurrentdate().equals(Helper.getDateWithZeroTime(new Date())))) {
            challengedaynumber_txv.setText("Day " + currentlywatched_challengedaynumber + " of " + challenge.getLength() + " (Today)");
        } else {
            challengedaynumber_txv.setText("Day " + currentlywatched_challengedaynumber + " of " + challenge.getLength());
        }

        workoutDao = daoSession.getWorkoutDao();
        todaysDate = Helper.getDateWithZeroTime(new Date());
        currentDate = todaysDate;

        String imageid;
        Drawable image = null;

        // Any gender value other than "female" gets the male image.
        if (App.setting.getGender().equals("female")) {
            imageid = challenge.getImage_f();
        } else {
            imageid = challenge.getImage_m();
        }
        image = Helper.getDrawableByResourceIdString(activity, imageid);

        challenge_imageview.setImageDrawable(image);
        // Max is the challenge length, so setting progress to the day number fills the bar in
        // proportion, e.g. day 3 of 30 fills a tenth.
        daysProgressBar.setMax(challenge.getLength());

        loadOrReloadListView();
    }

    /**
     * Listeners are attached here and four of them are cleared in onPause; the others are replaced
     * each time the activity resumes.
     */
    protected void onResume() {
        super.onResume();

        clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        };
        backbutton.setOnClickListener(clickListener);

        // Previous-day button: moves the date and the viewed day back one and slides the list in
        // from the left. loadOrReloadListView hides this button on day 1, so the viewed day does
        // not drop below 1 through it.
        clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                currentDate = Helper.getPreviousOrNextNDayDate(currentDate, -1);
                currentlywatched_challengedaynumber--;
                listview.startAnimation(slide_in_from_left);
                loadOrReloadListView();
            }
        };
        previousday_btn.setOnClickListener(clickListener);
        // Next-day button, the mirror of the one above; it is hidden on the last day, which keeps
        // the viewed day at or below the challenge length.
        clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                currentDate = Helper.getPreviousOrNextNDayDate(currentDate, 1);
                currentlywatched_challengedaynumber++;
                listview.startAnimation(slide_in_from_right);
                loadOrReloadListView();
            }
        };
        nextday_btn.setOnClickListener(clickListener);

        // Both start controls, an image button and a layout, go through startChallenge, which
        // checks the day before anything is launched.
        clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                startChallenge();
            }
        };
        startBtn1.setOnClickListener(clickListener);
        clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                startChallenge();
            }
        };
        startBtn2.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                recreateChallengeWorkouts();
            }
        };
        restartChallengeBtn.setOnClickListener(clickListener);
        // Done, or an Enter key that reports IME_NULL, acts like pressing save. Returning false
        // leaves the event unconsumed so default handling still runs.
        maxreps_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    maxreps_save_btn.performClick();
                }
                return false;
            }
        });
    }

    protected void onPause() {
        super.onPause();
        backbutton.setOnClickListener(null);
        startBtn1.setOnClickListener(null);
        startBtn2.setOnClickListener(null);
        restartChallengeBtn.setOnClickListener(null);
    }

    /**
     * Central refresh: it looks up the challenge-generated workout for the viewed day and toggles
     * every control from that one result. unique() fails if more than one row matches, so each day
     * number may appear only once per challenge.
     */
    private void loadOrReloadListView() {
        daysProgressBar.setProgress(currentlywatched_challengedaynumber);
        workout = workoutDao.queryBuilder()
                .where(WorkoutDao.Properties.Challengeid.eq(challengeid),
                        WorkoutDao.Properties.Fromchallenge.eq(true),
                        WorkoutDao.Properties.Challengedaynumber.eq(currentlywatched_challengedaynumber))
                .orderAsc(WorkoutDao.Properties.Id)
                .unique();

        // A workout exists, so the day's controls are shown and its exercises load in the
        // background. With no workout the challenge has not been generated, and the else branch
        // hides the controls and asks for max reps.
        if (workout != null) {
            startBtn1.setVisibility(View.VISIBLE);
            startBtn2.setVisibility(View.VISIBLE);
            previousday_btn.setVisibility(View.VISIBLE);
            nextday_btn.setVisibility(View.VISIBLE);
            daysProgressBar.setVisibility(View.VISIBLE);
            challengedaynumber_txv.setVisibility(View.VISIBLE);
            progressBarBackground.setVisibility(View.VISIBLE);
            restartChallengeBtn.setVisibility(View.VISIBLE);
            loadWorkoutExercises();

            // && binds tighter than ||, so this groups exactly as the parenthesised test in
            // onCreate does.
            if ((!challenge.getStarted() && currentlywatched_challengedaynumber == 1) ||
                    currentlywatched_challengedaynumber == challenge.getDaynumber() &&
                            challenge.getCurrentdate().equals(Helper.getDateWithZeroTime(new Date()))) {
                challengedaynumber_txv.setText("Day " + currentlywatched_challengedaynumber + " of " + challenge.getLength() + " (Today)");
            } else {
                challengedaynumber_txv.setText("Day " + currentlywatched_challengedaynumber + " of " + challenge.getLength());
            }

            // These bounds keep navigation within days 1 to length; for a one-day challenge both
            // arrows are hidden.
            if (currentlywatched_challengedaynumber == 1) {
                previousday_btn.setVisibility(View.GONE);
            } else {
                previousday_btn.setVisibility(View.VISIBLE);
            }
            if (currentlywatched_challengedaynumber == challenge.getLength()) {
                nextday_btn.setVisibility(View.GONE);
            } else {
                nextday_btn.setVisibility(View.VISIBLE);
            }
            // The last day is marked in the theme color.
            if (currentlywatched_challengedaynumber == challenge.getLength()) {
                challengedaynumber_txv.setTextColor(Helper.getColor(this, R.color.theme_color));
            } else {
                challengedaynumber_txv.setTextColor(Helper.getColor(this, R.color.white));
            }
        } else {
            startBtn1.setVisibility(View.GONE);
            startBtn2.setVisibility(View.GONE);
            previousday_btn.setVisibility(View.GONE);
            nextday_btn.setVisibility(View.GONE);
            daysProgressBar.setVisibility(View.GONE);
            challengedaynumber_txv.setVisibility(View.GONE);
            progressBarBackground.setVisibility(View.GONE);
            restartChallengeBtn.setVisibility(View.GONE);
            maxreps_quiz.setVisibility(View.VISIBLE);

            // The save listener is set again on each reload that finds no workout.
            maxreps_save_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tempmaxreps = Helper.getTextFromTextView(maxreps_et);
                    Helper.closeKeyBoard(activity);

                    // The pattern allows only one to three digits, so parseInt receives at most
                    // 999 and cannot fail.
                    if ((Helper.isValidInput(tempmaxreps, "^[0-9]{1,3}$")) && (tempmaxreps != null && !Helper.isEmptyString(tempmaxreps))) {
                        maxrep = Integer.parseInt(tempmaxreps);

                        // With a target of 100, entering 40 opens exercise selection, 100 or more
                        // shows the too-strong message, and 0 shows the invalid-entry message.
                        if (maxrep < challenge.getTarget() && maxrep > 0) {
                            // Opens exercise selection in selection mode; the chosen ids come back
                            // in onActivityResult under SELECTCHALLENGEEXERCISES.
                            Intent intent = new Intent(activity, SelectExerciseActivity.class);
                            intent.putExtra("inSelectionMode", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("action", "selectchallengeexercises");//"action" is the key name
                            activity.startActivityForResult(intent, SELECTCHALLENGEEXERCISES);
                        } else if (maxrep >= challenge.getTarget()) {
                            Helper.showErrorMsgPopup("You're too strong for this challenge! \n\n The Max reps for this challenge needs to be less than " + challenge.getTarget(), activity);
                        } else {
                            Helper.showErrorMsgPopup("Invalid Entry \n\n The Max reps for this challenge needs to be greater than 0", activity);
                        }

                    } else {
                        Helper.showErrorMsgPopup("Please enter your max reps", activity);
                    }
                }
            });
        }
    }

    /**
     * Reads the day's exercise list on a single worker thread, since greenDAO to-many lists are
     * fetched from the database on first access. It then posts to the main looper, because only
     * that thread may touch the adapter and views.
     */
    private void loadWorkoutExercises() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // The day's workout is taken here, so a day change or a deletion during the load cannot
        // swap it under the background read.
        Workout workout = this.workout;
        executor.execute(() -> {
            List<WorkoutExercise> exercises = workout.getWorkoutExerciseList();
            handler.post(() -> {
                workoutExercisesList = exercises;
                workoutExercisesListAdapter = new WorkoutExercisesListAdapter(this, workout, workoutExercisesList);
                workoutExercisesListAdapter.setInChallengeMode(true);
                loadingSpinner.setVisibility(View.GONE);
                listview.setAdapter(workoutExercisesListAdapter);
            });
        });
        // shutdown lets the queued read finish and then ends the thread, so each call leaves no
        // idle thread behind.
        executor.shutdown();
    }

    /**
     * Only a successful exercise selection is handled; any other result leaves the quiz on screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Helper.closeKeyBoard(this);
        String r;

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECTCHALLENGEEXERCISES:
                    // Expects a bracketed, comma-separated list: "[3, 7, 12]" loses its first and
                    // last characters to give "3, 7, 12". The split gives "3", " 7" and " 12", and
                    // the spaces are trimmed before parsing during generation.
                    r = data.getStringExtra("exercisesids");
                    r = r.substring(1, r.length() - 1);
                    challengeExercisesIds = new ArrayList<>(Arrays.asList(r.split(",")));

                    maxreps_quiz.setVisibility(View.GONE);

                    // The loading shield covers the screen while every day's workout is generated.
                    loadingShield.setVisibility(View.VISIBLE);
                    new ChallengeWorkoutsCreationTask().execute(new ChallengeWorkoutsCreationTaskParams(challenge, challengeExercisesIds));
                    break;
            }
        }
    }

    /**
     * Starts directly when the viewed day is the user's current day. Otherwise it asks first, and
     * on OK it makes the viewed day the challenge's current day and stores that before starting.
     */
    private void startChallenge() {
        if (currentlywatched_challengedaynumber == challenge.getDaynumber()) {
            startWorkout();
        } else {
            Dialog changeDayNumberDialog = Dialogs.alertDialog2(this, "Change  Day?", "The Challenge day will be changed", "OK", "Cancel");

            View.OnClickListener okClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    if (changeDayNumberDialog != null) changeDayNumberDialog.dismiss();
                    challengedaynumber_txv.setText("Day " + currentlywatched_challengedaynumber + " of " + challenge.getLength() + " (Today)");

                    challenge.setDaynumber(currentlywatched_challengedaynumber);
                    challenge.update();
                    startWorkout();
                }
            };
            View.OnClickListener cancelClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    if (changeDayNumberDialog != null) changeDayNumberDialog.dismiss();
                }
            };
            Dialogs.setPositiveClickListerner(changeDayNumberDialog, okClickListener);
            Dialogs.setNegativeClickListerner(changeDayNumberDialog, cancelClickListener);

            changeDayNumberDialog.show();
        }
    }

    /**
     * Stamps the challenge with today's midnight date and marks it started before launching. This
     * stored date is what the "(Today)" checks compare against.
     */
    private void startWorkout() {
        currentDate = Helper.getDateWithZeroTime(new Date());
        challenge.setCurrentdate(currentDate);
        challenge.setStarted(true);
        challenge.update();

        // Without the unlocked setting, the workout starts from the callback of the rewarded ad
        // helper rather than at once.
        if(!App.setting.getUnlocked()){
            App.loadRewardedInterstitialAd(this, () -> {
                start();
                return null;
            });
        }else{
            start();
        }
    }

    /**
     * Launches the workout held in the workout field, which is the one loaded for the viewed day.
     */
    private void start() {
        Intent intent = new Intent(this, PerformWorkoutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("workoutid", workout.getId());
        intent.putExtra("status", "start");
        startActivity(intent);
    }

    /**
     * Confirmation is asked only once the user is past day 1; on day 1 the reset applies at once.
     */
    private void restartChallenge() {
        if (challenge.getDaynumber() > 1) {
            Dialog restartChallengeDialog = Dialogs.alertDialog2(this, "Restart Challenge?", "The Challenge will restart from day 1", "OK", "Cancel");

            View.OnClickListener okClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    if (restartChallengeDialog != null) restartChallengeDialog.dismiss();
                    applyChallengeRestart();
                }
            };
            View.OnClickListener cancelClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    if (restartChallengeDialog != null) restartChallengeDialog.dismiss();
                }
            };
            Dialogs.setPositiveClickListerner(restartChallengeDialog, okClickListener);
            Dialogs.setNegativeClickListerner(restartChallengeDialog, cancelClickListener);

            restartChallengeDialog.show();
        } else {
            applyChallengeRestart();
        }
    }

    /**
     * Resets progress to an unstarted day 1 with nothing completed, then reloads so the list shows
     * day 1.
     */
    private void applyChallengeRestart() {
        challengedaynumber_txv.setText("Day 1" + " of " + challenge.getLength() + " (Today)");
        currentlywatched_challengedaynumber = 1;
        challenge.setStarted(false);
        challenge.setDaynumber(currentlywatched_challengedaynumber);
        challenge.setCompleted(false);
        challenge.setDayscompleted(0);
        loadOrReloadListView();
    }

    /**
     * On OK the challenge's progress is reset and stored first, and then all of its workouts are
     * deleted in the background. The reload after deletion finds no workout and shows the max-reps
     * quiz, so the user goes through generation again.
     */
    private void recreateChallengeWorkouts() {
        Dialog challengeWorkoutRecreationDialog = Dialogs.alertDialog2(this, "Re-Create All Workouts?", "All of this challenge's workouts will be recreated!", "OK", "Cancel");

        View.OnClickListener okClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                currentlywatched_challengedaynumber = 1;
                challenge.setStarted(false);
                challenge.setDaynumber(1);
                challenge.setCompleted(false);
                challenge.setDayscompleted(0);
                challenge.update();

                new ChallengeWorkoutsDeletionTask().execute();
                challengeWorkoutRecreationDialog.dismiss();
            }
        };

        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                challengeWorkoutRecreationDialog.dismiss();
            }

        };
        Dialogs.setPositiveClickListerner(challengeWorkoutRecreationDialog, okClickListener);
        Dialogs.setNegativeClickListerner(challengeWorkoutRecreationDialog, cancelClickListener);

        challengeWorkoutRecreationDialog.show();
    }

    private void reStartChallenge() {
    }

    /**
     * Deletes every workout that carries this challenge id, whatever its fromchallenge flag,
     * together with each workout's exercise rows.
     */
    class ChallengeWorkoutsDeletionTask extends AsyncTask<Integer, Integer, String> {
        protected void onPreExecute() {
        }

        protected String doInBackground(Integer... data) {
            WorkoutDao workoutDao =  daoSession.getWorkoutDao();
            WorkoutExerciseDao workoutExerciseDao =  daoSession.getWorkoutExerciseDao();
            List<Workout> list = new ArrayList<>();
            list.addAll(workoutDao.queryBuilder()
                    .where(WorkoutDao.Properties.Challengeid.eq(challengeid))
                    .list());

            for (Workout workout : list) {
                // Bulk delete by workout id; entities already cached in the session are not
                // detached by this call.
                workoutExerciseDao.queryBuilder()
                        .where(WorkoutExerciseDao.Properties.Workoutid.eq(workout.getId()))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
                workout.delete();
            }
            return "Task Completed.";
        }

        /**
         * Runs on the main thread. Clearing the list that the adapter shows empties the visible
         * rows, and the reload then finds no workout and shows the quiz.
         */
        protected void onPostExecute(String result) {
            workout = null;
            workoutExercisesList.clear();
            workoutExercisesListAdapter.notifyDataSetChanged();
            loadOrReloadListView();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

    }

    /**
     * Bundles the challenge and the chosen exercise ids into the single argument the creation task
     * receives.
     */
    private class ChallengeWorkoutsCreationTaskParams {
        Challenge challenge;
        List<String> challengeExercisesIds;

        ChallengeWorkoutsCreationTaskParams(Challenge challenge, List<String> challengeexercisesids) {
            this.challenge = challenge;
            this.challengeExercisesIds = challengeexercisesids;
        }
    }

    /**
     * Builds one workout per challenge day with its exercises and reports each finished day as
     * progress. Its challenge and daoSession fields shadow the activity's fields of the same
     * names.
     */
    public class ChallengeWorkoutsCreationTask extends AsyncTask<ChallengeWorkoutsCreationTaskParams, Integer, Void> {
        private Challenge challenge;
        private ChallengeDao challengeDao;
        private List<String> challengeExercisesIds;
        private DaoSession daoSession;
        private int daysLoaded;
        private Date startingDate;
        private int maxInitialRepsPerExercise = 10;//upper bound of reps per exercise to start with

        private int maxDailyExercises = 10;
        private int minDailyExercises = 5;

        /**
         * Runs on the main thread before the background work. Every generated workout and exercise
         * gets this same starting date.
         */
        protected void onPreExecute() {
            daoSession = App.getDaoSession();
            challengeDao = daoSession.getChallengeDao();
            startingDate = Helper.getDateWithZeroTime(new Date());
        }

        protected Void doInBackground(ChallengeWorkoutsCreationTaskParams... data) {
            challenge = data[0].challenge;
            challengeExercisesIds = data[0].challengeExercisesIds;
            int numberOfExercisesForToday, numberOfExercisesForTheChallenge, n, exerciseRepsForToday, breaklength;
            ExerciseDao exerciseDao =  daoSession.getExerciseDao();
            WorkoutDao workoutDao =  daoSession.getWorkoutDao();
            WorkoutExerciseDao workoutExerciseDao =  daoSession.getWorkoutExerciseDao();
            Random rand = new Random();

            //lower and upper bounds of the reps of a single exercise
            int minReps = maxInitialRepsPerExercise - Constants.MIN_MAX_OFFSET;
            if (minReps < 2) {
                minReps = 2;
            }
            int maxReps = maxInitialRepsPerExercise;
            if (maxReps < minReps) {
                int t = minReps;
                minReps = maxReps;
                maxReps = t;
            }
            // Equal bounds are widened: if both were 10, minReps becomes 9 and nextInt(1) always
            // yields 9; if both were 2, they become 2 and 3.
            if (minReps == maxReps) {
                minReps--;
                if (minReps <= 1) {
                    minReps++;
                    maxReps++;
                }
            }

            // The workout is inserted before its exercises are built, so its row id is available
            // for their workoutid.
            for (int i = 1; i <= challenge.getLength(); i++) {
                Workout workout = new Workout();
                workout.setUnlocked(App.setting.getUnlocked());
                workout.setName("Day " + i);
                workout.setChallenge(challenge);
                workout.setChallengeid(challenge.getId());
                workout.setChallengedaynumber(i);
                workout.setIntensity(challenge.getIntensity());
                workout.setCustom(false);
                workout.setFromchallenge(true);

                workout.setDate(Helper.getDateWithZeroTime(startingDate));
                workout.setStarted(false);
                workout.setCompleted(false);
                workout.setChronotimeelapsed((long) 0);
                workout.setDuration("00:00:00");
                workout.setUploaded(false);
                workout.setHaschanged(false);
                workout.setFormateddate(Helper.formatDateToMMddyyyy(startingDate));
                long id = workoutDao.insert(workout);
                workout.setId(id);

                int remainingWorkoutReps;
                // Each day starts with a budget equal to the challenge target, and exercises take
                // reps from it until it is used up or the exercise cap is reached.
                remainingWorkoutReps = challenge.getTarget();
                List<WorkoutExercise> workoutExercises = new ArrayList<>();

                if (challenge.getProgresstype().equals("progressive")) {
                    // Progressive count falls on a line from 10 toward 1 across the challenge:
                    // ceil(10 - 9*i/length). For 30 days, day 1 gives 10 and day 15 gives 6. It is
                    // later tested only for the value 1.
                    numberOfExercisesForToday = (int) Math.ceil(-9 / (float) challenge.getLength() * i + 10);//Formula for a line passing through two points
                } else {
                    //Relaxed type
                    maxDailyExercises = 7;
                    minDailyExercises = 5;
                    numberOfExercisesForToday = rand.nextInt(maxDailyExercises - minDailyExercises) + minDailyExercises;
                }
                //generate workout exercises
                int k = 1;
                while (remainingWorkoutReps > 0) {
                    numberOfExercisesForTheChallenge = challengeExercisesIds.size();
                    // Exercises are drawn at random from the chosen ids, so the same exercise can
                    // appear more than once in a day.
                    String tExId = challengeExercisesIds.get(0 + rand.nextInt(0 + numberOfExercisesForTheChallenge));
                    Exercise exercise = exerciseDao.load((long) Integer.parseInt(tExId.trim()));

                    WorkoutExercise workoutExercise = new WorkoutExercise();
                    workoutExercise.setExercise(exercise);
                    workoutExercise.setUnlocked(true);
                    workoutExercise.setChallengeid(challenge.getId());
                    workoutExercise.setChallenge(challenge);
                    workoutExercise.setWorkout(workout);
                    workoutExercise.setWorkoutid(workout.getId());
                    workoutExercise.setCompleted(0);
                    workoutExercise.setChronotimeelapsed((long) 0);
                    workoutExercise.setDuration("00:00:00");
                    workoutExercise.setDate(startingDate);

                    // In progressive mode the first exercise grows with the day: ceil((target -
                    // minReps) / length * i), but never below minReps. With target 100, minReps 8
                    // and 30 days, day 10 gives ceil(30.67) = 31 and day 1 gives 4, which is
                    // raised to 8.
                    if (challenge.getProgresstype().equals("progressive") && k == 1) {
                        n = (int) Math.ceil(((float) challenge.getTarget() - (float) minReps) / (float) challenge.getLength() * (float) i);
                        if (n < minReps) {
                            n = minReps;
                        }
                    } else {
                        //get number of reps for this exercise
                        exerciseRepsForToday = rand.nextInt(maxReps - minReps) + minReps;
                        n = exerciseRepsForToday;
                    }

                    // A leftover of 3 or fewer is folded into this exercise: with 12 remaining and
                    // n 9, 3 is left, so n becomes 12 and the day ends.
                    if (n > remainingWorkoutReps) n = remainingWorkoutReps;//adjust reps to remainingWorkoutReps
                    remainingWorkoutReps = remainingWorkoutReps - n;

                    if (remainingWorkoutReps <= 3) {
                        //add remaining reps to this so there would not be another exercise
                        n = n + remainingWorkoutReps;
                        remainingWorkoutReps = 0;
                    }
                    if (challenge.getProgresstype().equals("progressive")) {

                        // Before the last day, an exercise that would take the whole target is cut
                        // by the number of days left, and that amount goes back into the budget.
                        // On day 29 of 30 with target 100, n becomes 99 and 1 rep remains.
                        if (n == challenge.getTarget() && i < challenge.getLength()) {
                            remainingWorkoutReps = remainingWorkoutReps + n;
                            n = n - (challenge.getLength() - i);
                            remainingWorkoutReps = remainingWorkoutReps - n;
                        }

                        if (numberOfExercisesForToday == 1) {
                            n = challenge.getTarget();
                            remainingWorkoutReps = 0;
                        }

                        // Progressive breaks lengthen by 2 seconds a day and round up to a
                        // multiple of 5: day 1 gives 122, rounded to 125.
                        int rn = 2 * i + 120;
                        breaklength = (int) Math.ceil(rn / 5.0) * 5;//round up to a multiple of 5
                    } else {
                        //relaxed mode
                        breaklength = 90;//1 min and 30 seconds
                    }

                    // The cut above can go negative. Target 10, minReps 8, day 1 of 30: n 8
                    // absorbs the leftover 2 to become 10, is cut to -19 with 29 remaining, and
                    // ends as 2 with 8 remaining, so the day still totals 10.
                    if (n < 0) {
                        remainingWorkoutReps = remainingWorkoutReps + n;
                        remainingWorkoutReps = remainingWorkoutReps - 2;//this exercise gets 2 reps instead
                        n = 2;
                    }
                    workoutExercise.setTarget(n);
                    workoutExercise.setBreaklength((long) breaklength);
                    workoutExercises.add(workoutExercise);
                    k = k + 1;

                    // No day gets more than 50 exercises; the budget is dropped once that count is
                    // passed.
                    if (k > 50) remainingWorkoutReps = 0;
                }

                // A day's exercises are inserted only after the whole day is built, and then one
                // progress step is reported.
                for (WorkoutExercise w : workoutExercises) {
                    workoutExerciseDao.insert(w);
                }
                daysLoaded = daysLoaded + 1;
                publishProgress(daysLoaded);
            }
            return null;
        }

        protected void onPostExecute(Void v) {
            loadingShield.setVisibility(View.GONE);
        }

        /**
         * Runs on the main thread. The percentage rounds up, e.g. day 1 of 30 shows 4%.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            loadingProgressBar.setProgress(values[0]);
            int daysCompleted = (int) Math.ceil(values[0] / (float) challenge.getLength() * 100);
            loadingProgressText.setText(daysCompleted + "%");
            // At 100 percent the view reloads, which now finds the viewed day's workout and shows
            // its list.
            if (daysCompleted == 100) {
                finishedLoading = true;
                loadOrReloadListView();
                loadingShield.setVisibility(View.GONE);
            }
        }
    }
}
