/*
 * First-run screen of the app. It shows a gender picker when the stored setting has no gender;
 * otherwise it opens HomeActivity after one second. On the first install, when the exercise table
 * is empty, it also starts MyTask in the background to fill the database from the
 * AppSpecificConstants tables, and announces the end with the local broadcast
 * "challenges-loading-completed". The picker's button listeners are attached in onResume and the
 * save listener is removed in onPause. Both the delayed path and the save button end in
 * startHomeActivity, which finishes this screen.
 */
package com.norrovex.pushups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.AppLinks;

import com.norrovex.pushups.activities.HomeActivity;
import com.norrovex.pushups.activities.ParentActivity;
import com.norrovex.pushups.dao.Challenge;
import com.norrovex.pushups.dao.ChallengeCategory;
import com.norrovex.pushups.dao.ChallengeCategoryDao;
import com.norrovex.pushups.dao.ChallengeDao;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Exercise;
import com.norrovex.pushups.dao.ExerciseDao;
import com.norrovex.pushups.dao.SettingDao;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.dao.WorkoutExerciseDao;
import com.norrovex.pushups.helpers.Helper;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;

import java.util.Date;

import org.apache.commons.lang3.text.WordUtils;

public class AppFirstScreenActivity extends ParentActivity
{
    //--------------------------------------------
    private boolean activityIsActive;
    /**
     * Set once in onCreate from App.setting; onResume and onPause branch on it to choose between
     * the gender dialog listeners and the other path.
     */
    private boolean genderIsAvailable;
    private Dialog selectgender_dialog;
    private Button savegender_btn,male_btn,female_btn;
    private TextView error_txv;
    private Activity thisactivity;
    private Button remindmelater;
    private LinearLayout loading_shield;
    private ProgressBar progressBar;
    private TextView progressText;
    public int max = 0;
    public int daysloaded = 0;
    //--------------------------------------------
    private DaoSession daoSession;
    private ExerciseDao exerciseDao;
    private SettingDao settingDao;
    private WorkoutDao workoutDao;
    private WorkoutExerciseDao workoutExerciseDao;
    private ChallengeCategoryDao challengeCategoryDao;
    private ChallengeDao challengeDao;
    private boolean finishedLoading;
    /**
     * Created in onCreate and handed every activity result in onActivityResult, so it must exist
     * before any result can arrive.
     */
    private CallbackManager callbackManager;
    //--------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    thisactivity = this;

    callbackManager = CallbackManager.Factory.create();

    //-----------------------------------------------------
    AppLinks.getTargetUrlFromInboundIntent(this, getIntent());

    activityIsActive = true;
    finishedLoading = false;

    // Phones are locked to portrait; tablets keep whatever orientation the system gives.
    if (!Helper.isTablet())
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    setContentView(R.layout.activity_firstscreen);
    error_txv = (TextView) findViewById(R.id.error_txv);
    remindmelater = (Button) findViewById(R.id.remindmelater);
    loading_shield = (LinearLayout)findViewById(R.id.loading_shield);

    // Select gender dialog ------------------------------------------------
    selectgender_dialog = new Dialog(AppFirstScreenActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

    selectgender_dialog.setContentView(R.layout.dialog_select_gender);
    // Back press and outside taps cannot close it, so a gender must be saved (or the screen
    // destroyed) before the user moves on.
    selectgender_dialog.setCancelable(false);

    male_btn = (Button)selectgender_dialog.findViewById(R.id.male);
    female_btn = (Button)selectgender_dialog.findViewById(R.id.female);
    savegender_btn = (Button)selectgender_dialog.findViewById(R.id.save);
    savegender_btn = (Button)selectgender_dialog.findViewById(R.id.save);

    progressBar = (ProgressBar)findViewById(R.id.progressBar);
    progressText = (TextView)findViewById(R.id.progressText);
    //------------------------------------------------------------------------

    daoSession = App.getDaoSession();
    settingDao = daoSession.getSettingDao();
    exerciseDao = daoSession.getExerciseDao();
    workoutDao = daoSession.getWorkoutDao();
    workoutExerciseDao = daoSession.getWorkoutExerciseDao();
    challengeDao = daoSession.getChallengeDao();
    challengeCategoryDao = daoSession.getChallengeCategoryDao();

    // A null gender and an empty string both count as missing, so either one leads to the picker.
    if( (App.setting.getGender() == null) || ( (App.setting.getGender() != null) && (App.setting.getGender().isEmpty()) ) )
    {
        genderIsAvailable = false;
        // The picker appears after 1000 ms; the null check covers onDestroy having run first and
        // cleared the field.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (selectgender_dialog != null)
                    selectgender_dialog.show();
            }
        }, 1000);
    }
    else
    {
        genderIsAvailable = true;
        // select gender is available already so start Home Activity
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // A screen that was left or recreated in the meantime opens nothing.
                if (!isFinishing() && !isDestroyed())
                    startHomeActivity();
            }
        }, 1000);
    }
    // ----------------------------------------------------

    // Seed the database with the built-in data on first run
    if (exerciseDao.count() == 0)
    {
        // The exercise count is the first-run test: zero rows means nothing was seeded yet. The
        // task runs alongside the one-second navigation above and is not awaited here; its end is
        // only signalled by the broadcast at the end of doInBackground.
        new MyTask().execute();
    }
}

    /**
     * Inner (non-static) task, so it uses the outer activity's DAOs, thisactivity and
     * loading_shield directly; its Integer parameters are not read and the String result only
     * reaches onPostExecute.
     */
    class MyTask extends AsyncTask <Integer, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected String doInBackground(Integer... params)
        {
            Exercise exercise;
            Workout workout;
            WorkoutExercise workout_exercise;
            Challenge challenge;
            ChallengeCategory challengecategory;

            // Load built-in exercises
            for (int i = 0; i < AppSpecificConstants.builtin_exercises.length; i++)
            {
                // Each row of builtin_exercises becomes one Exercise, read by column position in
                // the order given in AppSpecificConstants' header comment.
                exercise = new Exercise();
                exercise.setBuiltin(true);
                exercise.setUnlocked(true);
                // One asset name yields two gender variants, e.g. "pushups_knee" gives
                // "pushups_knee_m" and "pushups_knee_f".
                exercise.setVideo_m(AppSpecificConstants.builtin_exercises[i][0] +"_m");
                exercise.setVideo_f(AppSpecificConstants.builtin_exercises[i][0] +"_f");
                // WordUtils.capitalize upper-cases the first letter after each whitespace, e.g.
                // "knee pushups" becomes "Knee Pushups" and "raised-leg(Left) pushups" becomes
                // "Raised-leg(Left) Pushups".
                exercise.setName(WordUtils.capitalize(AppSpecificConstants.builtin_exercises[i][1]));
                exercise.setTargetmuscle(AppSpecificConstants.builtin_exercises[i][2]);
                exercise.setCategory(AppSpecificConstants.builtin_exercises[i][3]);

                if (AppSpecificConstants.builtin_exercises[i][4].isEmpty())
                {
                    System.out.println("AAAA");
                }
                // The numeric columns are stored as strings and parsed here; an empty or
                // non-numeric cell throws NumberFormatException, which ends doInBackground before
                // the rest of the seeding.
                exercise.setIntensity(Integer.parseInt(AppSpecificConstants.builtin_exercises[i][4]));
                exercise.setStartingposition(Integer.parseInt(AppSpecificConstants.builtin_exercises[i][5]));
                exercise.setSpeed(Float.parseFloat(AppSpecificConstants.builtin_exercises[i][6]));
                exercise.setTempo(Integer.parseInt(AppSpecificConstants.builtin_exercises[i][7]));
                // 1-based position in the table, so the first row gets 1 and the 18th gets 18, the
                // same range used by the first number of each workout entry.
                exercise.setExerciseid(i+1);
                exercise.setDescription("");
                exercise.setFavorite(false);
                exercise.setCurrentbest(0);
                exercise.setDate(Helper.getDateWithZeroTime(new Date()));
                exerciseDao.insert(exercise);
            }

            // Load built-in workouts
            Date defaultworkoutdate = Helper.getDateWithZeroTime(new Date());
            // Walks the table from the last row back to index 0, so "Starter Workout" is inserted
            // last.
            for (int i = AppSpecificConstants.builtin_workouts.length -1; i >= 0; i--)
            {
                workout = new Workout();
                // Only index 0 ("Starter Workout") is always unlocked; every other workout copies
                // the current App.setting unlocked flag.
                if (i < 1)
                    workout.setUnlocked(true);
                else
                    workout.setUnlocked(App.setting.getUnlocked());
                workout.setName(AppSpecificConstants.builtin_workouts[i][0]);
                workout.setIntensity(AppSpecificConstants.builtin_workouts[i][1]);
                workout.setFromchallenge(false);
                workout.setCustom(false);
                // All workouts share the one date taken before the loop, so they carry the same
                // date and formatted date.
                workout.setDate(Helper.getDateWithZeroTime(defaultworkoutdate));
                workout.setStarted(false);
                workout.setCompleted(false);
                workout.setChronotimeelapsed(0L);
                workout.setDuration("00:00:00");
                workout.setUploaded(false);
                workout.setHaschanged(false);
                workout.setFormateddate(Helper.formatDateToMMddyyyy(defaultworkoutdate));

                // The key returned by insert is stored on the object so that each WorkoutExercise
                // below can refer to its parent.
                long id = workoutDao.insert(workout);
                workout.setId(id);

                // Each entry is "exerciseid,reps target,break length"
                for (int j = 2; j < AppSpecificConstants.builtin_workouts[i].length; j++)
                {
                    // Columns 0 and 1 are the name and intensity, so entries start at index 2;
                    // "2,5,10" gives exerciseid 2, repstarget 5 and restlength 10. An entry with
                    // fewer than three fields throws ArrayIndexOutOfBoundsException.
                    String temp[] = AppSpecificConstants.builtin_workouts[i][j].split(",");
                    long exerciseid = Long.parseLong(temp[0]);
                    int repstarget = Integer.parseInt(temp[1]);
                    long restlength = Long.parseLong(temp[2]);

                    workout_exercise = new WorkoutExercise();
                    // exerciseDao.load looks the exercise up by primary key, so the first number
                    // of each entry must match a key of a row inserted above.
                    workout_exercise.setExercise(exerciseDao.load(exerciseid));
                    workout_exercise.setTarget(repstarget);
                    workout_exercise.setBreaklength(restlength);
                    workout_exercise.setUnlocked(true);
                    workout_exercise.setWorkout(workout);
                    workout_exercise.setWorkoutid(workout.getId());
                    workout_exercise.setCompleted(0);
                    workout_exercise.setChronotimeelapsed(0L);
                    workout_exercise.setDuration("00:00:00");
                    workoutExerciseDao.insert(workout_exercise);
                }
            }


            // Load built-in challenges
            for (int i = 0; i < AppSpecificConstants.builtin_challenges_categories.length; i++)
            {
                challengecategory = new ChallengeCategory();
                challengecategory.setCategory(AppSpecificConstants.builtin_challenges_categories[i][0]);
                challengecategory.setName(AppSpecificConstants.builtin_challenges_categories[i][1]);
                challengecategory.setImage_m(AppSpecificConstants.builtin_challenges_categories[i][2] +"_m");
                challengecategory.setImage_f(AppSpecificConstants.builtin_challenges_categories[i][2] +"_f");
                // The key returned for the category (kept in challengeid) becomes the foreign key
                // of every challenge in the inner loop.
                long challengeid = challengeCategoryDao.insert(challengecategory);
                challengecategory.setId(challengeid);

                // The length row sets the loop bound, so the target, progresstype and intensity
                // rows for category i, and the shared images array indexed only by j, need at
                // least as many entries.
                for (int j = 0; j < AppSpecificConstants.builtin_challenges_length[i].length; j++)
                {
                    challenge = new Challenge();
                    challenge.setChallengeCategory(challengecategory);
                    challenge.setChallengecategoryid(challengeid);
                    challenge.setTarget(AppSpecificConstants.builtin_challenges_target[i][j]);
                    challenge.setImage_m(AppSpecificConstants.builtin_challenges_images[j] +"_m");
                    challenge.setImage_f(AppSpecificConstants.builtin_challenges_images[j] +"_f");
                    // Only the first challenge of each category is always unlocked; the rest
                    // follow the App.setting unlocked flag.
                    if (j == 0)
                        challenge.setUnlocked(true);
                    else
                        challenge.setUnlocked(App.setting.getUnlocked());

                    // -1 marks a one-year challenge
                    int length = 0;
                    // The -1 only changes the generated name; setLength below still stores the raw
                    // value, so 365 is saved as 365 but named "1 Year".
                    if (AppSpecificConstants.builtin_challenges_length[i][j] == 365)
                        length = -1;
                    else
                        length = AppSpecificConstants.builtin_challenges_length[i][j];

                    String name = "";
                    // For j = 0 this gives "Reach 15 pushups in 15 Days"; for j = 4, a constant
                    // entry with length 365, it gives "Do 30 pushups everyday for 1 Year".
                    if (AppSpecificConstants.builtin_challenges_progresstype[i][j].equals("progressive"))
                        name = "Reach " + AppSpecificConstants.builtin_challenges_target[i][j] + " " + AppSpecificConstants.builtin_challenges_categories[i][0] + " in " + ((length != -1) ? length + " Days" : "1 Year");
                    else
                        name = "Do " + AppSpecificConstants.builtin_challenges_target[i][j] + " " + AppSpecificConstants.builtin_challenges_categories[i][0] + " everyday for " + ((length != -1) ? length + " Days" : "1 Year");

                    challenge.setName(name);

                    challenge.setDaynumber(1);
                    challenge.setStarted(false);
                    challenge.setCompleted(false);
                    challenge.setDayscompleted(0);
                    challenge.setIntensity(AppSpecificConstants.builtin_challenges_intensity[i][j]);
                    challenge.setLength(AppSpecificConstants.builtin_challenges_length[i][j]);
                    challenge.setProgresstype(AppSpecificConstants.builtin_challenges_progresstype[i][j]);
                    challenge.setId(challengeDao.insert(challenge));
                }
            } // End for loading all challenges

            // Sent from the background thread once every insert has returned;
            // LocalBroadcastManager delivers it to registered receivers on the main thread.
            Intent intent = new Intent("challenges-loading-completed");
            LocalBroadcastManager.getInstance(thisactivity).sendBroadcast(intent);

            return "Task Completed.";
        }
        @Override
        protected void onPostExecute(String result)
        {
            // Runs on the UI thread after doInBackground returns, even if startHomeActivity has
            // already finished this screen.
            loading_shield.setVisibility(View.GONE);

        }
        @Override
        protected void onProgressUpdate(Integer... values)
        {}
    }

    @Override
    protected void onActivityResult (final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every result to the Facebook SDK's CallbackManager so that flows the SDK started
        // from this activity receive their results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Closes the gender dialog with its screen; a pending delayed show then finds null.
        selectgender_dialog.dismiss();
        selectgender_dialog = null;

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The picker listeners are attached on every resume because onPause clears the save
        // listener; when a gender is already stored, none are attached.
        if (!genderIsAvailable)
        {
            male_btn.setOnClickListener(view ->
            {
                // The two choice buttons toggle each other's selected state, and the save button
                // only becomes visible once one of them has been picked.
                male_btn.setSelected(true);
                female_btn.setSelected(false);
                savegender_btn.setVisibility(View.VISIBLE);
            });

            female_btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    male_btn.setSelected(false);
                    female_btn.setSelected(true);
                    savegender_btn.setVisibility(View.VISIBLE);
                }
            });

            savegender_btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Any state other than male selected saves "female"; since save is hidden
                    // until a choice is made, one of the two buttons is selected here.
                    if (male_btn.isSelected())
                        App.setting.setGender("male");
                    else
                        App.setting.setGender("female");

                    // Writes the gender to the database before leaving, so the next launch finds
                    // it set and goes straight to the delayed home path.
                    settingDao.update(App.setting);

                    selectgender_dialog.dismiss();
                    startHomeActivity();

                }
            });
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // While paused, the save button has no listener, so a tap cannot save or navigate until
        // onResume attaches it again.
        if (!genderIsAvailable)
        {
            savegender_btn.setOnClickListener(null);
        }
        else
        {
            activityIsActive = false;
            remindmelater.setOnClickListener(null);
        }
    }


    /**
     * Shared end point of the one-second delayed path and the save button.
     */
    public void startHomeActivity()
    {
        Intent intent = new Intent(AppFirstScreenActivity.this, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing HomeActivity in the task and removes any
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from home does not return to
        // it.
        finish();
        // Clears the App-wide first-load flag once the user has reached home.
        App.isFirstLoad = false;
        loading_shield.setVisibility(View.GONE);
    }
}
