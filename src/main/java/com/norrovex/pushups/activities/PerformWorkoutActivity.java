/*
 * Drives a guided workout screen: it loads a stored workout by the intent's id, plays each
 * exercise's video in a loop and counts one repetition per completed loop until that exercise's
 * target is met. A tap goes through startOrPauseWorkout into a six-second get-ready countdown,
 * whose end calls resumeWorkout, which loads the selected exercise with
 * moveToSelectedWorkoutExercise and starts the clip and its up/down monitor. Each rep counted in
 * increaseCounts either continues the exercise, starts a break countdown, moves to the next
 * exercise, or finishes the workout and opens the share options. pauseWorkout records which phase
 * was active in flags that resumeWorkout reads, and the current exercise, running total and
 * selected index are fields shared by all these steps. Progress is stored through the session's
 * DAOs, sound preferences and counters through App.setting, and sharing goes through Facebook
 * login and ShareActivity.
 */
package com.norrovex.pushups.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.adapters.HorizontalWorkoutExerciseListAdapter;
import com.norrovex.pushups.customviews.HorizontalListView;
import com.norrovex.pushups.dao.Challenge;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.dao.ExerciseDao;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Dialogs;
import com.norrovex.pushups.helpers.Helper;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited activity field when resolving video resource ids and building the
 * android.resource URIs for each clip.
 */
public class PerformWorkoutActivity extends HorizontalListViewActivity
                                    {

    private TextView toolbar_title;
    private SpeechRecognizer speechRecognizer;
    private Button getready_actionbutton;
    private TextView getready_countdowntimer_txv;
    private TextView break_countdowntimer_txv;
    private FrameLayout getready_dialogview;
    private TextView exercise_name_txv;
    private TextView current_stats_txv;
    private TextView total_stats_txv;
    private ToneGenerator toneGenerator;
    /**
     * The exercise being shown and counted; increaseCounts writes its completed count and
     * pauseWorkout persists it. It stays null after onCreate's scan or reset until
     * moveToSelectedWorkoutExercise assigns it.
     */
    private WorkoutExercise currentWorkoutExercise;
    private Voice voice;
    private ImageButton startBtn;
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ImageButton backbutton;
    private ImageButton options_btn;
    private ImageButton nextexercise_btn;
    private ImageButton previousexercise_btn;
    private TextToSpeech textToSpeech;
    private HorizontalWorkoutExerciseListAdapter workoutExerciseListAdapter;
    private HorizontalListView horizontalListView;
    private Workout workout;
    private VideoView videoView;
    private MediaMetadataRetriever mediaMetadataRetriever;
    private ImageView imageView;
    private Challenge challenge;
    /**
     * Up/down monitor for the current clip loop; startVideo replaces it on each loop and
     * pauseWorkout cancels it, so no phase changes are spoken while paused.
     */
    CountDownTimer videoCountDownTimer;
    private LayoutInflater layoutInflater;
    private String title;
    private TextView title_txv;
    private LinearLayout getready_upnext_container;
    private ImageView getready_upnext_image;
    private TextView getready_upnext_name;
    private TextView getready_upnext_target;
    private Button break_actionbutton;
    private LinearLayout break_upnext_container;
    private ImageView break_upnext_image;
    private TextView break_upnext_name;
    private TextView break_upnext_target;
    private Button pause_actionbutton;
    private CheckBox sound_btn;
    private Dialog dialog_getready;
    private Dialog dialog_break;
    private Dialog dialog_pause;
    private Dialog dialog_shareoptions;
    private TextView shareoptions_title_txv;
    private ImageButton closeshareoptions_btn;
    private Button share_fb_btn;
    private Button share_other_btn;
    private Button restartworkout_btn;
    private Button exitworkout_btn;
    private List<WorkoutExercise> workoutExercisesList;
    /**
     * Sum of every exercise's target; increaseCounts treats the workout as finished once
     * workoutCountCompleted reaches it, and progressBar2 uses it as its maximum.
     */
    private int total_target = 0;
    private int total_remaining = 0;
    private int current_remaining = 0;
    private int total_completed = 0;
    private int total_break = 0;
    private CountDownTimer getReadyCountDownTimer;
    private CountDownTimer breakCountDownTimer;
    private int currentVideoDuration;
    private WorkoutDao workoutDao;
    private DaoSession daoSession;
    private WorkoutExerciseDao workoutExerciseDao;
    /**
     * Lets startOrPauseWorkout raise the started-workouts counter only on its first call for this
     * activity instance.
     */
    private boolean firstLaunch = true;
    private ImageView bigimage2;
    private ImageView bigimage1;
    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;
    private PerformWorkoutActivity thisactivity;
    private ExerciseDao exerciseDao;
    private long workoutid;
    private FrameLayout dialogview2;
    private int currentExerciseCompleted;
    private long currentExerciseTimeWhenStopped = 0l;
    /**
     * Whole seconds left in the get-ready and break counts, from integer division of the timer's
     * remaining milliseconds.
     */
    private long getready_countdowntimer_secondUntilFinished = 0;
    private long break_countdowntimer_secondUntilFinished = 0;
    protected Toolbar toolbar;
    private boolean goingBack = false;
    private boolean goingForward = false;
    /**
     * Running total shown on the left of total_stats_txv. It is seeded from the stored completed
     * counts, set from target sums when the user jumps, and raised by one per counted rep.
     */
    private int workoutCountCompleted;
    private boolean isActive = true;
    /**
     * Becomes true once a get-ready count finishes or is skipped; until then
     * selectDifferentWorkoutExercise ignores list taps.
     */
    private boolean workoutStarted = false;
    /**
     * These three flags record which phase was active when pauseWorkout ran; resumeWorkout checks
     * them in the order get-ready, break, exercise and restarts the first one set.
     */
    private boolean getReadyCountDownTimerWasRunning = false;
    private boolean breakCountDownTimerWasRunning = false;
    private boolean workoutCounterWasRunning = false;
    /**
     * True while reps are being counted; startOrPauseWorkout uses it to choose between pausing and
     * starting.
     */
    private boolean workoutIsRunning = false;
    /**
     * Whether the current exercise begins in the down position; the up/down monitor flips isDown
     * away from this at the clip's midpoint and back near its start.
     */
    private boolean currentExerciseStartingPositionDown;
    /**
     * Set by manual navigation and consumed by the next moveToSelectedWorkoutExercise, which then
     * zeroes the selected exercise's completed count.
     */
    private boolean userJustChangedPosition = false;
    /**
     * Playback position in milliseconds saved by pauseWorkout; startAnimations seeks here when it
     * is above zero, and moveToSelectedWorkoutExercise sets it back to zero before a fresh start.
     */
    private int videoStopPosition = 0;
    private Handler videoHandler;
    /**
     * Wall-clock time of the last counted rep; starting at 0 makes the first clip completion pass
     * the half-clip gap check, since the current time in milliseconds is far above any clip
     * length.
     */
    private long prevmillis = 0;
    private boolean isDown = false;
    long difmillis = 0;
    private Runnable videoRunnable;
    private Dialog restartWorkoutDialog;
    private boolean videoCompleted;
    /**
     * currentpopuptype is set to this by showOptionsDialog and to -1 when the share dialog's close
     * button is pressed; no other value is assigned in this class.
     */
    private final static int SHAREOPTIONS_POPUP = 3 ;
    int currentpopuptype;

    private static final String GETREADY_TEXT = "Get Ready!";

    private static final String DOWN_TEXT = "Down";

    private static final String UP_TEXT = "Up";

    private static final String BREAKTIME_TEXT = "Break Time!";

    private static final String FIRSTEXERCISE_TEXT = "First Exercise!";

    private static final String NEXTEXERCISE_TEXT = "Next Exercise!";

    private static final String WORKOUTCOMPLETED_TEXT = "Workout Completed!";
    /**
     * The exit confirmation; while it shows, countdown ticks stop updating their labels and
     * delayed hand-offs leave their dialogs open underneath it.
     */
    private Dialog backpressedDialog;
    private LoginButton loginButton;
    private CallbackManager callbackManager;
    private Dialog loginToFacebookDialog;
    /**
     * Reused holder; onResume assigns a new listener to it before each setOnClickListener call.
     */
    private View.OnClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        // Initialises the Facebook SDK before its trackers and callback manager are created below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        App app = (App) getApplication();

        callbackManager = CallbackManager.Factory.create();

        // When the token changes while the share options are open, sharing goes straight to
        // Facebook; the login prompt and share options are then closed.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (dialog_shareoptions.isShowing()){
                    shareOn("Facebook");
                }
                if(loginToFacebookDialog != null){
                    loginToFacebookDialog.dismiss();
                }
                if(dialog_shareoptions != null){
                    dialog_shareoptions.dismiss();
                }
            }
        };

        // Profile changes are tracked with no action taken.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

            }
        };
        // Both trackers run from here until onStop stops them.
        accessTokenTracker.startTracking();
        profileTracker.startTracking();
        callbackManager = CallbackManager.Factory.create();
        this.thisactivity = this;
        setContentView(R.layout.activity_performworkout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        backbutton = (ImageButton) findViewById(R.id.back_button);
        backbutton.setVisibility(View.VISIBLE);
        options_btn = (ImageButton) findViewById(R.id.options_btn);
        nextexercise_btn = (ImageButton) findViewById(R.id.next_btn);
        previousexercise_btn = (ImageButton) findViewById(R.id.previous_btn);
        sound_btn = (CheckBox) findViewById(R.id.sound_btn);
        // The speaker checkbox reads as muted: it is checked only when voice and beep are both
        // disabled. Example: voice off and beep on leaves it unchecked.
        sound_btn.setChecked(!(App.setting.getVoice_enabled() || App.setting.getBeep_enabled()));
        startBtn = (ImageButton) findViewById(R.id.start);
        exercise_name_txv = (TextView) findViewById(R.id.exercise_name);
        current_stats_txv = (TextView) findViewById(R.id.current_stats);
        total_stats_txv = (TextView) findViewById(R.id.total_stats);
        videoView = (VideoView) findViewById(R.id.videoview);
        imageView = (ImageView) findViewById(R.id.imageview);
        AdView mAdView = (AdView) findViewById(R.id.bannerAdview);
        App.loadBannerAd(mAdView, AdSize.BANNER);

        horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        // Created once here and released in onDestroy; playTone uses it for the beep on each
        // counted rep.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        daoSession = App.getDaoSession();
        workoutDao = daoSession.getWorkoutDao();
        workoutExerciseDao = daoSession.getWorkoutExerciseDao();
        exerciseDao = daoSession.getExerciseDao();
        // Loads the workout named by the intent's "workoutid" extra, with -1 when the extra is
        // missing.
        workoutid = getIntent().getLongExtra("workoutid",-1);
        workout = workoutDao.load(workoutid);
        toolbar_title.setText(workout.getName());
        // Challenge workouts replace the name with a day label such as "Day 3 of 30", built from
        // the challenge's day number and length.
        if(workout.getFromchallenge()) {
            challenge = workout.getChallenge();
            toolbar_title.setText("Day " + challenge.getDaynumber() + " of " + workout.getChallenge().getLength());
        }
        workoutExercisesList = new ArrayList<>();
        workoutExercisesList.addAll(workout.getWorkoutExerciseList());
        if(workout.getFromchallenge()){
            // Continue a challenge day at its first unfinished exercise
            for (WorkoutExercise workoutExercise : workoutExercisesList) {
                if(workoutExercise.getCompleted() != workoutExercise.getTarget()){
                    currentWorkoutExercise = workoutExercise;
                    break;
                }
            }

        }else{
            // Non-challenge workouts always start from zero: resetWorkout zeroes and stores every
            // exercise's completed count, leaving currentWorkoutExercise null.
            resetWorkout();
        }
        workoutExerciseListAdapter = new HorizontalWorkoutExerciseListAdapter(this , workoutExercisesList);
        horizontalListView.setAdapter (workoutExerciseListAdapter);
        // The dialogs must exist before any countdown, popup or listener in onResume can use them.
        setUpPopups();
        // Totals are computed after the reset or the challenge scan so the seeded running total
        // matches the counts the screen starts with.
        calculateTotalsStats();
        if(workoutExercisesList.size() > 0) {
            // indexOf returns -1 when currentWorkoutExercise is null, which Math.max turns into 0;
            // startTimer false loads the clip and its still frame without starting playback.
            // Example: a challenge day whose exercises are all at target selects index 0.
            moveToSelectedWorkoutExercise(Math.max(0, workoutExercisesList.indexOf(currentWorkoutExercise)), false);
        }
        loginButton = (LoginButton) findViewById(R.id.login_button);
        String token = App.setting.getAccesstoken();
        // The login button is wired to the callback only when no access token is stored in
        // settings.
        if(token == null || token.isEmpty()) {
            loginButton.setReadPermissions("email", "public_profile ");
            loginButton.registerCallback(callbackManager, callback);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
   }

    @Override
    protected void onStop(){
        super.onStop();
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    /**
     * Builds the four full-screen translucent dialogs once and caches their widgets so timers and
     * listeners can update them; their click and key listeners are attached later in onResume. The
     * login prompt's Login button dismisses it and clicks the LoginButton, handing off to the
     * Facebook login flow.
     */
    private void setUpPopups() {
        layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog_getready = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout dialogview1 = (FrameLayout) layoutInflater.inflate(R.layout.dialog_getready,null);
        getready_upnext_container = (LinearLayout) dialogview1.findViewById(R.id.upnext_container);
        getready_upnext_image = (ImageView) getready_upnext_container.findViewById(R.id.upnext_image);
        getready_upnext_name = (TextView) getready_upnext_container.findViewById(R.id.upnext_name);
        getready_upnext_target = (TextView) getready_upnext_container.findViewById(R.id.upnext_target);
        getready_actionbutton = (Button) dialogview1.findViewById(R.id.actionbutton);
        getready_countdowntimer_txv = (TextView) dialogview1.findViewById(R.id.countdowntimer_txv);
        dialog_getready.setContentView(dialogview1);

        dialog_break = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout breakdialogview = (FrameLayout) layoutInflater.inflate(R.layout.dialog_break,null);
        break_upnext_container = (LinearLayout) breakdialogview.findViewById(R.id.upnext_container);
        break_upnext_image = (ImageView) break_upnext_container.findViewById(R.id.upnext_image);
        break_upnext_name = (TextView) break_upnext_container.findViewById(R.id.upnext_name);
        break_upnext_target = (TextView) break_upnext_container.findViewById(R.id.upnext_target);
        break_actionbutton = (Button) breakdialogview.findViewById(R.id.actionbutton);
        break_countdowntimer_txv = (TextView) breakdialogview.findViewById(R.id.countdowntimer_txv);
        dialog_break.setContentView(breakdialogview);

        dialog_pause = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout dialogview3 = (FrameLayout) layoutInflater.inflate(R.layout.dialog_pause,null);
        pause_actionbutton = (Button) dialogview3.findViewById(R.id.actionbutton);
        dialog_pause.setContentView(dialogview3);

        dialog_shareoptions = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialogview2 = (FrameLayout) layoutInflater.inflate(R.layout.dialog_shareoptions,null);
        dialog_shareoptions.setContentView(dialogview2);
        dialog_shareoptions.setCancelable(true);
        shareoptions_title_txv = (TextView) dialogview2.findViewById(R.id.title);
        share_fb_btn = (Button) dialogview2.findViewById(R.id.share_fb);
        share_other_btn = (Button) dialogview2.findViewById(R.id.share_other);
        restartworkout_btn = (Button) dialogview2.findViewById(R.id.restartworkout);
        exitworkout_btn = (Button) dialogview2.findViewById(R.id.exitworkout);
        closeshareoptions_btn = (ImageButton) dialogview2.findViewById(R.id.close);
        loginToFacebookDialog = Dialogs.alertDialog2(this,"Login To Facebook","You need to be logged in to Facebook","Login","Cancel");
        View.OnClickListener positivelistener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(loginToFacebookDialog != null) {
                    loginToFacebookDialog.dismiss();
                }
                loginButton.performClick();
            }
        };

        View.OnClickListener negativelistener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(loginToFacebookDialog != null) {
                    loginToFacebookDialog.dismiss();
                }

            }
        };

        Dialogs.setPositiveClickListerner(loginToFacebookDialog,positivelistener);
        Dialogs.setNegativeClickListerner(loginToFacebookDialog,negativelistener);

    }

    /**
     * Recomputes targets, completed reps and break seconds across all exercises and seeds the
     * running total from the completed sum. Example: targets 10 and 15 with 10 and 3 done show
     * "13/25".
     */
    private void calculateTotalsStats() {
        total_target = 0;
        total_completed = 0;
        total_break = 0;

        for (WorkoutExercise we:workoutExercisesList) {
            total_target = total_target + we.getTarget();
            total_completed = total_completed + we.getCompleted();
            total_break += we.getBreaklength();
        }
        workoutCountCompleted = total_completed;
        total_stats_txv.setText(total_completed + "/" + total_target);
    }

    /**
     * Toggles between running and paused; when not running it either opens the share options for a
     * finished workout or begins with the get-ready countdown.
     */
    private void startOrPauseWorkout(){
        if(firstLaunch){
            // A null counter in settings starts at 1.
            App.setting.setStartedworkouts(App.setting.getStartedworkouts() != null ? App.setting.getStartedworkouts() + 1 : 1);
            App.getDaoSession().getSettingDao().update(App.setting);
            firstLaunch = false;
        }
        if(workoutIsRunning){
            dialog_pause.show();
            pauseWorkout();
        }else{
            if(workout.getCompleted() || isWorkoutCompleted()){
                showShareWorkoutPopup();
            }else{
                startBtn.setVisibility(View.GONE);
                startGetReadyCountDownTimer();
            }
        }
    }

    /**
     * Resumes whichever phase pauseWorkout recorded. Get-ready and break restart their countdowns
     * from full length, an interrupted exercise continues from the saved video position, and with
     * no flag set the current index is reloaded and started from the clip's beginning.
     */
    private void resumeWorkout(){
        if(getReadyCountDownTimerWasRunning){
            startGetReadyCountDownTimer();
        }else if(breakCountDownTimerWasRunning){
            startBreakCountDownTimer();
        }else if(workoutCounterWasRunning){
            workoutIsRunning = true;
            startAnimations();
            startBtn.setVisibility(View.GONE);
        }else {
            workoutIsRunning = true;
            startBtn.setVisibility(View.GONE);
            moveToSelectedWorkoutExercise(currentSelectedIndex,true);
        }
    }

    /**
     * Stops every running part of the session and records which countdown was active. A null timer
     * leaves its flag unchanged, so a flag set earlier survives until that countdown completes or
     * is skipped.
     */
    private void pauseWorkout(){
        if (videoCountDownTimer != null){
            videoCountDownTimer.cancel();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        workoutIsRunning = false;
        if(getReadyCountDownTimer != null){
            getReadyCountDownTimerWasRunning = true;
            getReadyCountDownTimer.cancel();
            getReadyCountDownTimer = null;
        }
        if(breakCountDownTimer != null){
            breakCountDownTimerWasRunning = true;
            breakCountDownTimer.cancel();
            breakCountDownTimer = null;
        }
        // The still frame covers the paused video and is the tap target that calls
        // startOrPauseWorkout.
        imageView.setVisibility(View.VISIBLE);
        videoStopPosition = videoView.getCurrentPosition();
        videoView.pause();
        saveTimesInDB();
    }

    /**
     * Persists only the current exercise, with its completed count.
     */
    private void saveTimesInDB(){
        workoutExerciseDao.update(currentWorkoutExercise);
    }

    /**
     * Index in workoutExercisesList of the selected exercise; increaseCounts advances it when an
     * exercise reaches its target, so the later hand-off after a break lands on the next exercise.
     */
    int currentSelectedIndex;

    /**
     * Shows a six-second get-ready overlay with a preview of the exercise about to run, announces
     * it when announcements are on, and hands off to resumeWorkout when the count ends.
     */
    private void startGetReadyCountDownTimer(){
        getReadyCountDownTimer = new CountDownTimer(6000,1000) {
            @Override
            public void onTick(final long millisUntilFinished) {

                // Whole seconds left by integer division; for example 2999 ms shows 2.
                getready_countdowntimer_secondUntilFinished = millisUntilFinished / 1000;
                if (backpressedDialog == null || !backpressedDialog.isShowing()) {
                    getready_countdowntimer_txv.setText(getready_countdowntimer_secondUntilFinished + "");
                }
                // At one second left the tick runs onFinish itself, so the hand-off below is
                // scheduled then rather than at the timer's own end.
                if(getready_countdowntimer_secondUntilFinished == 1) {
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                // From here list taps may jump between exercises.
                workoutStarted = true;
                Handler handler = new Handler();
                // After a one-second delay the dialog closes, the flag is cleared and the timer
                // discarded before resumeWorkout runs, so resumeWorkout takes its exercise branch
                // instead of restarting this countdown.
                handler.postDelayed(new Runnable() {
                    public void run() {
                            if(backpressedDialog == null || !backpressedDialog.isShowing()) {
                                if (dialog_getready != null) {
                                    dialog_getready.dismiss();
                                }
                            }
                            getReadyCountDownTimerWasRunning = false;
                            if (getReadyCountDownTimer != null) {
                                getReadyCountDownTimer.cancel();
                                getReadyCountDownTimer = null;
                            }
                            resumeWorkout();
                        }
                    }, 1000);


            }
        };

        // QUEUE_FLUSH drops any speech still queued; the preview lines below are appended after
        // this one with QUEUE_ADD.
        if(App.setting.getAnnoucements_enabled()){
            speak(GETREADY_TEXT,TextToSpeech.QUEUE_FLUSH);
        }
        int currenWorkoutExerciseIndex = workoutExercisesList.indexOf(currentWorkoutExercise);
        // The preview uses the current exercise itself, at offset zero, since the get-ready count
        // comes before it.
        int nextIndex = currenWorkoutExerciseIndex + 0;
        if(nextIndex < workoutExercisesList.size()) {
            WorkoutExercise nextWorkoutExercise = workoutExercisesList.get(nextIndex);
            Exercise exercise = nextWorkoutExercise.getExercise();
            // Any gender value other than "female" selects the male video.
            String resourceidinapp = App.setting.getGender().equals("female") ? exercise.getVideo_f() : exercise.getVideo_m();
            int videoresourceid = Helper.getRawResourceIdFromResourceIdString(activity, resourceidinapp);
            Uri videoUri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + videoresourceid);
            if (videoUri != null) {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(this, videoUri);
                // Takes the sync frame at or before 0.1 s (100000 microseconds) as the preview
                // image.
                Bitmap image = mediaMetadataRetriever.getFrameAtTime(100000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                getready_upnext_image.setImageBitmap(image);
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            }
            getready_upnext_name.setText(exercise.getName());
            getready_upnext_target.setText(nextWorkoutExercise.getTarget() + " Reps");
            getready_upnext_container.setVisibility(View.VISIBLE);
            if (App.setting.getAnnoucements_enabled()) {
                // A running total of zero counts as the first exercise, so a fresh start announces
                // "First Exercise!".
                if (workoutCountCompleted == 0) {
                    speak(FIRSTEXERCISE_TEXT, TextToSpeech.QUEUE_ADD);
                } else {
                    speak(NEXTEXERCISE_TEXT, TextToSpeech.QUEUE_ADD);
                }
                speak(nextWorkoutExercise.getExercise().getName(), TextToSpeech.QUEUE_ADD);
            }
        }
        getReadyCountDownTimer.start();
        if(dialog_getready != null) {
            dialog_getready.show();
        }
    }

    /**
     * Pauses counting, then runs a break countdown of breaklength seconds plus one, previewing the
     * exercise that follows the finished one.
     */
    private void startBreakCountDownTimer(){
        pauseWorkout();
        // Example: a breaklength of 30 gives a 31000 ms timer ticking once a second.
        breakCountDownTimer = new CountDownTimer(1000+(currentWorkoutExercise.getBreaklength() * 1000),1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                break_countdowntimer_secondUntilFinished = millisUntilFinished / 1000;
                if(backpressedDialog == null || !backpressedDialog.isShowing()) {
                    break_countdowntimer_txv.setText(Helper.stringFromTimeInterval1(break_countdowntimer_secondUntilFinished));
                }

                // At one second left the hand-off is posted with a one-second delay; onFinish is
                // empty, so this tick is the only place where a break ends on its own.
                if(break_countdowntimer_secondUntilFinished == 1) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                                if (backpressedDialog == null || !backpressedDialog.isShowing()) {
                                    if (dialog_break != null) {
                                        dialog_break.dismiss();
                                    }
                                }
                                breakCountDownTimerWasRunning = false;
                                if (breakCountDownTimer != null) {
                                    breakCountDownTimer.cancel();
                                    breakCountDownTimer = null;
                                }
                                // With the break flag cleared and workoutCounterWasRunning already
                                // false from increaseCounts, resumeWorkout reloads
                                // currentSelectedIndex, which now points one past the finished
                                // exercise.
                                resumeWorkout();
                        }
                    }, 1000);
                }
            }
            @Override
            public void onFinish() {
            }
        };
        if(App.setting.getAnnoucements_enabled()) {
            speak(BREAKTIME_TEXT, TextToSpeech.QUEUE_FLUSH);
        }

        int currenWorkoutExerciseIndex = workoutExercisesList.indexOf(currentWorkoutExercise);
        // The finished exercise is still currentWorkoutExercise, so one past it is the upcoming
        // one; after the last entry no preview is shown.
        int nextIndex = currenWorkoutExerciseIndex + 1;
        if(nextIndex < workoutExercisesList.size()) {
            WorkoutExercise nextWorkoutExercise = workoutExercisesList.get(nextIndex);
            Exercise exercise = nextWorkoutExercise.getExercise();
            String resourceidinapp = App.setting.getGender().equals("female") ? exercise.getVideo_f() : exercise.getVideo_m();
            int videoresourceid = Helper.getRawResourceIdFromResourceIdString(activity,resourceidinapp);
            Uri videoUri=Uri.parse("android.resource://"+activity.getPackageName()+"/"+videoresourceid);
            if (videoUri != null) {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(this, videoUri);
                Bitmap image = mediaMetadataRetriever.getFrameAtTime(100000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                break_upnext_image.setImageBitmap(image);
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            }
            break_upnext_name.setText(exercise.getName());
            break_upnext_target.setText(nextWorkoutExercise.getTarget() + " Reps");
            break_upnext_container.setVisibility(View.VISIBLE);
            if (App.setting.getAnnoucements_enabled()) {
                speak(NEXTEXERCISE_TEXT, TextToSpeech.QUEUE_ADD);
                speak(nextWorkoutExercise.getExercise().getName(), TextToSpeech.QUEUE_ADD);
            }
        }

        breakCountDownTimer.start();
        if(dialog_break != null) {
            dialog_break.show();
        }

    }

    /**
     * Enters the counting phase: keeps the screen on, sizes both progress bars, hides the still
     * frame and starts the clip.
     */
    private void startAnimations(){
        // The clip counts from here until its target is reached, so a pause resumes it in place.
        workoutCounterWasRunning = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Bar 1 is scaled to seconds of video: target times clip length in ms, divided by 1000.
        // Example: 10 reps of a 2400 ms clip give a maximum of 24.
        progressBar1.setMax((currentWorkoutExercise.getTarget() * currentVideoDuration )/1000);
        progressBar2.setMax(total_target);
        imageView.setVisibility(View.GONE);
        // A saved pause position is restored before playback; otherwise playback starts wherever
        // the video view currently stands.
        if(videoStopPosition > 0) {
            videoView.seekTo(videoStopPosition);
            startVideo();
        }else{
            startVideo();
        }
    }

    @Override
    protected void onResume(){

        super.onResume();
        // Speech is recreated on every resume, the previous engine shut down first, and the last
        // one is shut down in onDestroy. The language is set to US English only after a
        // successful init.
        if(textToSpeech != null){
            textToSpeech.shutdown();
        }
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.US);
                }
            }
        });
        // isActive and goingForward are reset on each return to the screen, and every listener
        // below is created again and reattached.
        isActive = true;
        goingForward = false;

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Checked means muted, so all three sound settings go off. Unchecking turns voice
                // and announcements back on and leaves beep as it was.
                if(sound_btn.isChecked()){
                     App.setting.setBeep_enabled(false);
                     App.setting.setVoice_enabled(false);
                     App.setting.setAnnoucements_enabled(false);
                }else{
                    App.setting.setVoice_enabled(true);
                    App.setting.setAnnoucements_enabled(true);
                }
                daoSession.getSettingDao().update(App.setting);
            }
        };
        sound_btn.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v){

                // For a finished workout the start button offers a restart instead of starting.
                if(workout.getCompleted() || isWorkoutCompleted()){
                    showRestartWorkoutDialog();

                }else{
                    startOrPauseWorkout();
                }
            }
        };
        startBtn.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                fastForward();
            }
        };
        nextexercise_btn.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                rewind();
            }
        };
        previousexercise_btn.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        backbutton.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // A running workout is paused behind the pause dialog first; the options dialog
                // then opens in every case, and showShareWorkoutPopup pauses again.
                if(!workout.getCompleted() && !isWorkoutCompleted() && workoutIsRunning) {
                    showPausePopup();
                }
                showOptionsDialog();
            }
        };
        options_btn.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                restartWorkout();
            }
        };
        restartworkout_btn.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        exitworkout_btn.setOnClickListener(clickListener);
        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // -1 marks that no popup is open.
                currentpopuptype = -1;
                dialog_shareoptions.dismiss();
            }
        };
        closeshareoptions_btn.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Without a current Facebook token the user is asked to log in; the share then
                // continues from the login callback or the token tracker.
                if (AccessToken.getCurrentAccessToken() == null) {
                    loginToFacebookDialog.show();
                }else{
                    shareOn("Facebook");
                }
            }
        };
        share_fb_btn.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
               shareOn("Other Apps");
            }
        };
        share_other_btn.setOnClickListener(clickListener);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Skipping get-ready cancels and discards the countdown, clears its flag and marks
                // the workout started, so resumeWorkout goes straight to the exercise.
                if(getReadyCountDownTimer != null){
                    getReadyCountDownTimer.cancel();
                }
                if(dialog_getready != null) {
                    dialog_getready.dismiss();
                }
                getReadyCountDownTimerWasRunning = false;
                if (getReadyCountDownTimer != null) {
                    getReadyCountDownTimer.cancel();
                    getReadyCountDownTimer = null;
                }
                workoutStarted = true;
                resumeWorkout();
            }
        };
        getready_actionbutton.setOnClickListener(clickListener);

        dialog_getready.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is routed to onBackPressed, and returning true for every key keeps the
                // dialog from handling any key itself, so back never cancels it directly.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    onBackPressed();
                }
                return true;
            }
        });

        dialog_getready.setCancelable(true);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(dialog_break != null) {
                    dialog_break.dismiss();
                }
                breakCountDownTimerWasRunning = false;
                if(breakCountDownTimer != null){
                    breakCountDownTimer.cancel();
                    breakCountDownTimer = null;
                }
                // Skipping a break resets the running total to the completed counts up to and
                // including the finished exercise. Example: completed 10 and 15 with the second
                // just finished give 25.
                int countdoneUpToCurrent = 0;
                for (WorkoutExercise we: workoutExercisesList) {
                    countdoneUpToCurrent = countdoneUpToCurrent + we.getCompleted();
                    we.getBreaklength().longValue();
                    if(we == currentWorkoutExercise) {
                        break;
                    }
                }
                workoutCountCompleted = countdoneUpToCurrent;
                total_stats_txv.setText(workoutCountCompleted + "/" + total_target);
                // resumeWorkout then loads the next exercise, since the break flag is cleared here
                // and the exercise flag was cleared when the target was reached.
                resumeWorkout();
            }
        };
        break_actionbutton.setOnClickListener(clickListener);
        dialog_break.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    onBackPressed();
                }
                return true;
            }
        });

        dialog_break.setCancelable(true);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(dialog_pause != null) {
                    dialog_pause.dismiss();
                }
                // resumeWorkout picks up the phase recorded by pauseWorkout.
                resumeWorkout();
            }
        };
        pause_actionbutton.setOnClickListener(clickListener);
        dialog_pause.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    onBackPressed();
                }
                return true;
            }
        });

        dialog_pause.setCancelable(true);

        imageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Tapping the still frame starts the workout or, when it is running, pauses it.
                startOrPauseWorkout();
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                // Runs for every touch event delivered; returning false leaves the event
                // unconsumed by this listener.
                PerformWorkoutActivity.this.startOrPauseWorkout();
                return false;
            }
        });

    }

    /**
     * Jumping from the list only works once a get-ready count has finished or been skipped.
     * Tapping the exercise already selected does nothing.
     */
    public void selectDifferentWorkoutExercise(int currentSelectedIndex, boolean startTimer){
        if(workoutStarted){
            if(currentSelectedIndex != this.currentSelectedIndex) {
                startBtn.setVisibility(View.GONE);
                userJustChangedPosition = true;
                // The sum of targets before the new index becomes the running total. Example:
                // targets 10, 15 and 20 and a jump to index 2 give 25.
                int positionDifference = currentSelectedIndex - this.currentSelectedIndex;
                workoutCountCompleted = countTheTargetOfAllTheExercisesBeforePosition(this.currentSelectedIndex + positionDifference);
                total_stats_txv.setText(workoutCountCompleted + "/" + total_target);
                moveToSelectedWorkoutExercise(currentSelectedIndex,true);
            }
        }
    }

    /**
     * Moves one exercise ahead and sets the running total to the targets before it; the chosen
     * exercise restarts from zero because userJustChangedPosition is set. The next button is
     * hidden on the last exercise.
     */
    private void fastForward(){
        startBtn.setVisibility(View.GONE);
        userJustChangedPosition = true;
        workoutCountCompleted = countTheTargetOfAllTheExercisesBeforePosition(this.currentSelectedIndex + 1);
        total_stats_txv.setText(workoutCountCompleted + "/" + total_target);
        moveToSelectedWorkoutExercise(currentSelectedIndex + 1, true );
    }

    /**
     * Moves one exercise back, with the same total and zeroing rules as fastForward; the previous
     * button is hidden on the first exercise.
     */
    private void rewind(){
        startBtn.setVisibility(View.GONE);
        userJustChangedPosition = true;
        workoutCountCompleted = countTheTargetOfAllTheExercisesBeforePosition(this.currentSelectedIndex - 1);
        total_stats_txv.setText(workoutCountCompleted + "/" + total_target);
        moveToSelectedWorkoutExercise(currentSelectedIndex - 1, true );
    }

    /**
     * Sums the targets of entries 0 through position minus one; zero or a negative position gives
     * 0, and a position past the list size makes get throw IndexOutOfBoundsException.
     */
    private int countTheTargetOfAllTheExercisesBeforePosition(int position) {
        int countdoneUpToCurrent = 0;
        for (int lp = 0; lp < position ; lp++) {
            countdoneUpToCurrent = countdoneUpToCurrent + workoutExercisesList.get(lp).getTarget();
        }

        return countdoneUpToCurrent;
    }

    @Override
    protected void onPause(){
        super.onPause();
        pauseWorkout();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        isActive = false;
        pauseWorkout();
        if(textToSpeech != null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        toneGenerator.release();
        startBtn.setOnClickListener(null);
        backbutton.setOnClickListener(null);
    }

    /**
     * Selects an exercise by index: updates the navigation buttons, labels and progress, loads its
     * video and still frame, and reads the clip's duration. An index at or past the list size
     * opens the share options instead. startTimer true starts playback from the beginning.
     */
    public void moveToSelectedWorkoutExercise(int index, boolean startTimer){
        // With a single exercise, index 0 hides both the previous and next buttons.
        if (index == 0){
            previousexercise_btn.setVisibility(View.GONE);
        }else{
            previousexercise_btn.setVisibility(View.VISIBLE);
        }

        if (index == workoutExercisesList.size() - 1){
            nextexercise_btn.setVisibility(View.GONE);
        }else{
            nextexercise_btn.setVisibility(View.VISIBLE);
        }

        if(index < workoutExercisesList.size()) {
            this.currentSelectedIndex = index;
            currentWorkoutExercise = workoutExercisesList.get(index);
            // A manual jump starts the chosen exercise over from zero reps.
            if(userJustChangedPosition){
                userJustChangedPosition = false;
                currentWorkoutExercise.setCompleted(0);
            }
            exercise_name_txv.setText(currentWorkoutExercise.getExercise().getName());
            current_stats_txv.setText(currentWorkoutExercise.getCompleted() + "/" + currentWorkoutExercise.getTarget());
            progressBar1.setProgress((currentWorkoutExercise.getCompleted() * currentVideoDuration )/1000);
            String resourceidinapp = App.setting.getGender().equals("female") ? currentWorkoutExercise.getExercise().getVideo_f() : currentWorkoutExercise.getExercise().getVideo_m();
            int videoresourceid = Helper.getRawResourceIdFromResourceIdString(activity,resourceidinapp);
            Uri videoUri=Uri.parse("android.resource://"+activity.getPackageName()+"/"+videoresourceid);
            videoView.setVideoURI(videoUri);
            videoView.setMediaController(null);
            videoView.requestFocus();
            // A starting position of 1 means the move begins down; any other value means up.
            currentExerciseStartingPositionDown = currentWorkoutExercise.getExercise().getStartingposition() == 1 ? true : false;
            isDown = currentExerciseStartingPositionDown;
            videoHandler = new Handler();

            // Each completed loop of the video counts as one repetition
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Only an exercise still under target loops again, so playback stops once the
                    // target is met. A rep counts only if at least half a clip length has passed
                    // since the last one; for a 2000 ms clip, loops closer than 1000 ms apart are
                    // not counted.
                    if(currentWorkoutExercise.getCompleted() < currentWorkoutExercise.getTarget()){
                        startVideo();
                        difmillis = System.currentTimeMillis() - prevmillis;
                        if(difmillis >= currentVideoDuration/2){
                            increaseCounts();
                            prevmillis = System.currentTimeMillis();
                        }
                    }
                }
            });

            if(videoUri != null){
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(this, videoUri);
                Bitmap image = mediaMetadataRetriever.getFrameAtTime(100000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(image);
                // Duration metadata is in milliseconds and drives the progress scale, the up/down
                // monitor length and the half-clip gap between counted reps.
                String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                currentVideoDuration = Integer.parseInt(time);
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            }
            // The adapter marks the selection and the list is redrawn.
            workoutExerciseListAdapter.setSelected(currentSelectedIndex);
            workoutExerciseListAdapter.notifyDataSetChanged();
            if(startTimer) {
                videoStopPosition = 0;
                startAnimations();
            }
        }else{
            showShareWorkoutPopup();
        }
    }

    /**
     * Cancels any running monitor before playback so only one up/down timer runs at a time.
     */
    private void startVideo(){
        if(videoCountDownTimer != null){
            videoCountDownTimer.cancel();
        }
        videoView.start();
        startUpDownMonitor();
    }

    private void startUpDownMonitor(){
        // Flip the up/down state at the middle of the clip and back near its start
        videoCountDownTimer = new CountDownTimer(currentVideoDuration,50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticking every 50 ms: once playback passes half the clip while the state still
                // equals the starting position, it flips and speaks the new state when voice is
                // on. Example: a down start becomes up at the midpoint and says "Up".
                if(videoView.getCurrentPosition() >= (currentVideoDuration/2) && isDown == currentExerciseStartingPositionDown){
                    isDown = !isDown;
                    if(App.setting.getVoice_enabled()){
                        speak(isDown ? DOWN_TEXT : UP_TEXT,TextToSpeech.QUEUE_ADD);
                    }
                }else if(videoView.getCurrentPosition() <= 200 && isDown == !currentExerciseStartingPositionDown){
                    isDown = !isDown;
                }
            }

            @Override
            public void onFinish() {
                if(videoCountDownTimer != null){
                    videoCountDownTimer.cancel();
                }
            }
        }.start();
    }

    /**
     * Counts one repetition: updates the exercise count, the running total, both progress bars and
     * the beep or spoken number, then decides what follows once the exercise reaches its target.
     */
    private void increaseCounts(){
        currentExerciseCompleted = currentWorkoutExercise.getCompleted();
        currentExerciseCompleted = currentExerciseCompleted + 1;
        currentWorkoutExercise.setCompleted(currentExerciseCompleted);
        current_stats_txv.setText(currentWorkoutExercise.getCompleted() + "/" + currentWorkoutExercise.getTarget());
        workoutCountCompleted = workoutCountCompleted + 1;
        total_stats_txv.setText(workoutCountCompleted + "/" + total_target);
        progressBar1.setProgress((currentWorkoutExercise.getCompleted() * currentVideoDuration )/1000);
        progressBar2.setProgress(workoutCountCompleted);
        if(App.setting.getBeep_enabled()){
            playTone();
        }
        if(App.setting.getVoice_enabled()){
            // Speaking the count flushes the queue, so a pending "Up" or "Down" is dropped in
            // favour of the number.
            speak(String.valueOf(currentExerciseCompleted),TextToSpeech.QUEUE_FLUSH);
        }
        // Reaching the target saves the exercise and advances currentSelectedIndex before choosing
        // between finishing, a break and the next exercise.
        if(currentExerciseCompleted == currentWorkoutExercise.getTarget()){
            workoutCounterWasRunning = false;
            saveTimesInDB();
            currentSelectedIndex = currentSelectedIndex + 1;
            // The workout is finished when the running total reaches total_target. The challenge
            // then moves to its next day, dated tomorrow at zero time; after its last day it stays
            // there and is marked completed.
            if(workoutCountCompleted >= total_target){
                workout.setCompleted(true);
                workout.update();
                workoutExerciseListAdapter.notifyDataSetChanged();
                if(workout.getFromchallenge()) {
                    if(challenge.getDaynumber() < challenge.getLength()) {
                        challenge.setDaynumber(challenge.getDaynumber() + 1);
                    } else {
                        challenge.setCompleted(true);
                    }
                    challenge.setCurrentdate(Helper.getPreviousOrNextNDayDate(Helper.getDateWithZeroTime(new Date()), 1));
                    challenge.update();
                }
                showShareWorkoutPopup();
                if (App.setting.getAnnoucements_enabled()) {
                    speak(WORKOUTCOMPLETED_TEXT, TextToSpeech.QUEUE_FLUSH);
                }
                // Counts the finished workout in settings, starting at 1 from null, and logs an
                // analytics event with the action "Workout Completed".
                App.setting.setCompletedworkouts(App.setting.getCompletedworkouts() != null ? App.setting.getCompletedworkouts() + 1 : 1);
                App.getDaoSession().getSettingDao().update(App.setting);
                Bundle bundle = new Bundle();
                bundle.putString("action", "Workout Completed");
                App.mFirebaseAnalytics.logEvent("ga_event",bundle);

            }else {
                // With no break the next index loads straight away; an index past the end opens
                // the share options from moveToSelectedWorkoutExercise.
                if(currentWorkoutExercise.getBreaklength() > 0){
                    startBreakCountDownTimer();
                }else{
                    moveToSelectedWorkoutExercise(currentSelectedIndex, true);
                }
            }
        }
    }

    /**
     * Always pauses first. The title is set and made visible only when every exercise has reached
     * its target.
     */
    private void showShareWorkoutPopup() {
        pauseWorkout();
        if(isWorkoutCompleted()) {
            shareoptions_title_txv.setText("WORKOUT COMPLETED");
            shareoptions_title_txv.setVisibility(View.VISIBLE);
        }

        if(dialog_shareoptions != null) {
            dialog_shareoptions.show();
        }
        workoutIsRunning = false;
    }

    /**
     * Pauses and shows the pause dialog, whose button calls resumeWorkout.
     */
    private void showPausePopup() {

        pauseWorkout();
        if(dialog_pause != null) {
            dialog_pause.show();
        }

    }

    @Override
    public void onBackPressed() {
        if(backpressedDialog == null || !backpressedDialog.isShowing()) {
            if (!workout.getCompleted() && !isWorkoutCompleted()) {
                pauseWorkout();

                backpressedDialog = Dialogs.alertDialog2(PerformWorkoutActivity.this, "Exit Workout", "Are you sure you want to exit this workout?", "Exit", "Cancel");
                View.OnClickListener positiveclicklistener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (backpressedDialog != null) {
                            backpressedDialog.dismiss();
                        }
                        // Exiting zeroes and stores every exercise's count, so a challenge day
                        // opened later starts again from its first exercise.
                        resetWorkout();
                        goingBack = true;
                        goingForward = false;
                        backpressedDialog.dismiss();
                        PerformWorkoutActivity.super.onBackPressed();

                    }
                };

                View.OnClickListener negativeclicklistener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (backpressedDialog != null) {
                            backpressedDialog.dismiss();
                        }

                    }
                };

                Dialogs.setPositiveClickListerner(backpressedDialog, positiveclicklistener);
                Dialogs.setNegativeClickListerner(backpressedDialog, negativeclicklistener);
                backpressedDialog.show();
            } else {
                resetWorkout();
                goingBack = true;
                goingForward = false;
                super.onBackPressed();
            }
        }
    }

    /**
     * Zeroes and stores each exercise's completed count and clears the completed flag on the
     * workout object.
     */
    private void resetWorkout(){
        workout.setCompleted(false);
        for (WorkoutExercise we: workoutExercisesList) {
            we.setCompleted(0);
            we.update();
        }
    }

    /**
     * Asks before restarting; confirming closes the share options and calls restartWorkout.
     */
    private void showRestartWorkoutDialog(){
        restartWorkoutDialog = Dialogs.alertDialog2(PerformWorkoutActivity.this,"Restart Workout","Do you want to restart this workout?","Restart","Cancel");
        View.OnClickListener positiveclicklistener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(restartWorkoutDialog != null) {
                    restartWorkoutDialog.dismiss();
                }
                if(dialog_shareoptions != null) {
                    dialog_shareoptions.dismiss();
                }
                restartWorkout();

            }
        };

        View.OnClickListener negativeclicklistener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(restartWorkoutDialog != null) {
                    restartWorkoutDialog.dismiss();
                }

            }
        };

        Dialogs.setPositiveClickListerner(restartWorkoutDialog,positiveclicklistener);
        Dialogs.setNegativeClickListerner(restartWorkoutDialog,negativeclicklistener);
        restartWorkoutDialog.show();
    }
    /**
     * True when no exercise is under its target, which includes an empty list.
     */
    private boolean isWorkoutCompleted(){
        boolean completed = true;
        for (WorkoutExercise we: workoutExercisesList) {
            if(we.getCompleted() < we.getTarget()){
                completed = false;
                break;
            }
        }
        return completed;
    }

    /**
     * Blanks the title, sets the completed title when the workout is finished, and delegates to
     * showShareWorkoutPopup, which pauses and shows the dialog.
     */
    private void showOptionsDialog(){
        currentpopuptype = SHAREOPTIONS_POPUP;
        shareoptions_title_txv.setText("");
            if(workout.getCompleted() || isWorkoutCompleted()) {
                shareoptions_title_txv.setText("WORKOUT COMPLETED");
            }

        showShareWorkoutPopup();
    }

    /**
     * Clears counts, elapsed times and durations of each exercise and of the workout, stores them,
     * then finishes and relaunches this activity with the same intent and no animation so onCreate
     * reloads everything.
     */
    private void restartWorkout(){
        List<WorkoutExercise> workoutExercises = workout.getWorkoutExerciseList();
        for (WorkoutExercise we: workoutExercises) {
            we.setCompleted(0);
            we.setChronotimeelapsed(0l);
            we.setDuration("00:00:00");
            workoutExerciseDao.update(we);
        }
        workout.setStarted(false);
        workout.setCompleted(false);
        workout.setHaschanged(true);
        workout.setChronotimeelapsed(0l);
        workout.setDuration("00:00:00");
        workoutDao.update(workout);
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);

    }

    /**
     * Opens ShareActivity with the workout id and the chosen target name, "Facebook" or "Other
     * Apps", after marking goingForward.
     */
    private void shareOn(String sharingappname){
        goingForward = true;
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("workoutid", workoutid);
        intent.putExtra("sharingappname", sharingappname);
        startActivity(intent);
    }

    @Override
    public void onHorizontalScrollChanged(int scrollX, int dx, int firstVisibleItem) {

    }

    /**
     * API 21 and later use the overload with a Bundle and an utterance id; older releases use the
     * one with a parameter map, both passed null.
     */
    private void speak(String message,int queuetype){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            textToSpeech.speak(message,queuetype,null,null);
        }else {
            textToSpeech.speak(message,queuetype,null);
        }
    }

    /**
     * A 150 ms pip on the music stream, at the maximum volume set when the generator was created.
     */
    private void playTone(){
        toneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
    }

    /**
     * Receives the LoginButton results registered in onCreate.
     */
    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(final LoginResult loginResult) {
            Profile.getCurrentProfile();

            // After login, fetches the user's profile fields and stores them in settings before
            // closing the dialogs and sharing.
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {
                            try {
                                App.setting.setAccesstoken(loginResult.getAccessToken().getToken());
                                App.setting.setUserid(loginResult.getAccessToken().getUserId());
                                App.setting.setIsloggedin(true);
                                // Each profile field is stored only when present in the response.
                                if (object.has("email")) {
                                    App.setting.setEmail(object.getString("email"));
                                }
                                if (object.has("name")) {
                                    App.setting.setUsername(object.getString("name"));
                                }
                                if (object.has("gender")) {
                                    App.setting.setGender(object.getString("gender"));
                                }
                                if (object.has("picture")) {
                                    // The picture URL is kept only when the picture is not a
                                    // silhouette.
                                    Boolean isSilhouette = (Boolean) object.getJSONObject("picture").getJSONObject("data").get("is_silhouette");
                                    if(!isSilhouette){
                                        String profilePicUrl = (String) object.getJSONObject("picture").getJSONObject("data").get("url");
                                        App.setting.setProfilepicurl(profilePicUrl);
                                    }
                                 }
                                if (object.has("birthday")) {
                                    App.setting.setDob(object.getString("birthday"));
                                }

                                App.getDaoSession().getSettingDao().update(App.setting);

                                if(loginToFacebookDialog != null){
                                    loginToFacebookDialog.dismiss();
                                }
                                if(dialog_shareoptions != null){
                                    dialog_shareoptions.dismiss();
                                }
                                shareOn("Facebook");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,gender,birthday,picture.height(961)");
            request.setParameters(parameters);

            request.executeAsync();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException e) {
            // Offline and other errors show different messages; both dialogs close from their
            // positive button.
            if(!Helper.isOnline(App.context)){
                Dialog errordialog = Dialogs.alertDialog(thisactivity,"Internet Connection Unavailable","Please connect to the internet then try again.");
                errordialog.setCancelable(true);
                Dialogs.setPositiveClickListerner(errordialog, new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        errordialog.dismiss();
                    }
                });
                errordialog.show();
            }else {
                Dialog errordialog = Dialogs.alertDialog(thisactivity, "An Error Occurred", "Please check your internet connection and try again.");
                errordialog.setCancelable(true);
                Dialogs.setPositiveClickListerner(errordialog, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errordialog.dismiss();
                    }
                });
                errordialog.show();
            }
        }
    };


}
