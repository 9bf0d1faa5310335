/*
 * Robolectric tests that drive the starter workout through its screens and check the counters,
 * sounds, pause and exit behaviour, the share screen and challenge resumption. openStarterWorkout
 * switches the home pager to the workouts page, clicks the "Starter Workout" row and returns the
 * started WorkoutExercisesActivity. startStarterWorkout then presses start1 there to reach
 * PerformWorkoutActivity. loop plays out one clip, which counts one rep, and place reads the
 * exercise name, the entry counter and the overall counter. Stored results are read through the
 * DaoSession. starter() reloads the workout's entries, and unlock saves the unlocked flag so
 * start1 goes straight to the workout.
 */
package com.norrovex.pushups.activities;

import static com.norrovex.pushups.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.norrovex.pushups.App;
import com.norrovex.pushups.Host;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Setting;
import com.norrovex.pushups.dao.Workout;
import com.norrovex.pushups.dao.WorkoutDao;
import com.norrovex.pushups.dao.WorkoutExercise;
import com.norrovex.pushups.fragments.WorkoutsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/**
 * Native graphics mode makes views draw and bitmaps encode for real, which the share test's PNG
 * check relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerformWorkoutActivityTest {
    private Application app;
    private HomeActivity home;
    private DaoSession db;

    @Before
    public void firstRun() {
        app = RuntimeEnvironment.getApplication();
        home = Host.firstRun("female");
        db = App.getDaoSession();
    }

    @Test
    public void starterWorkoutRunsToCompletionFromClipLoops() {
        unlock();
        PerformWorkoutActivity perform = startStarterWorkout();
        perform.findViewById(R.id.options_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        perform.findViewById(R.id.start).performClick();
        // Six seconds pass after start before the first clip loop counts.
        Host.idleFor(6000);
        // The starter workout has nine entries of five reps, 45 in total.
        List<WorkoutExercise> entries = starter().getWorkoutExerciseList();
        for (int e = 0; e < entries.size(); e++) {
            for (int rep = 1; rep <= 5; rep++) {
                loop(perform);
                assertEquals(rep + "/5", text(perform, R.id.current_stats));
                // The total is the completed entries times five plus the current rep. For example,
                // the third rep of the second entry (e = 1) gives 1*5+3 = 8, shown as "8/45".
                assertEquals((e * 5 + rep) + "/45", text(perform, R.id.total_stats));
            }
            // After the first entry the break is left to run out over 11 seconds. Between later
            // entries, the break dialog's action button skips it. After the last entry no break
            // follows.
            if (e == 0) {
                Host.idleFor(11000);
            } else if (e < entries.size() - 1) {
                ShadowDialog.getLatestDialog().findViewById(R.id.actionbutton).performClick();
            }
        }
        Workout stored = starter();
        // The finished workout is stored as completed, with every entry at 5 reps.
        assertTrue(stored.getCompleted());
        for (WorkoutExercise we : stored.getWorkoutExerciseList()) {
            assertEquals(5, we.getCompleted());
        }
        Setting setting = db.getSettingDao().load(1L);
        // One started and one completed workout are counted in the stored setting.
        assertEquals(1, (int) setting.getStartedworkouts());
        assertEquals(1, (int) setting.getCompletedworkouts());
        // The last dialog is the completion dialog, with its share button visible.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_other).isShown());
        assertEquals("WORKOUT COMPLETED", text(ShadowDialog.getLatestDialog().findViewById(R.id.title), 0));
    }

    @Test
    public void controlsMuteMoveBetweenEntriesPauseAndExitResetsProgress() {
        // With beeping on, the first rep must play exactly one tone.
        App.setting.setBeep_enabled(true);
        unlock();
        PerformWorkoutActivity perform = startStarterWorkout();
        perform.findViewById(R.id.start).performClick();
        // Instead of waiting the six seconds after start, the test presses the action button of
        // the dialog that start opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionbutton).performClick();
        loop(perform);
        assertEquals("1", lastSpoken());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        // The sound button saves voice as off. The next rep still counts as 2/5, but no new word
        // is spoken and no new tone plays.
        perform.findViewById(R.id.sound_btn).performClick();
        assertFalse(db.getSettingDao().load(1L).getVoice_enabled());
        loop(perform);
        assertEquals("2/5", text(perform, R.id.current_stats));
        assertEquals("1", lastSpoken());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        // Jumping to an entry shows it at 0/5, with a total that treats every earlier entry as
        // done: 5 for the second entry, 10 for the third. Going back to the first entry shows
        // 0/45, so the reps counted there are not kept.
        perform.findViewById(R.id.next_btn).performClick();
        assertEquals("Knee Pushups 0/5 5/45", place(perform));
        perform.findViewById(R.id.previous_btn).performClick();
        assertEquals("Classic Pushups 0/5 0/45", place(perform));
        ((ViewGroup) perform.findViewById(R.id.horizontallistview)).getChildAt(2).performClick();
        assertEquals("Narrow Pushups 0/5 10/45", place(perform));
        // One rep on the third entry, which the pause check below finds saved.
        loop(perform);

        VideoView video = perform.findViewById(R.id.videoview);
        // Touching the video pauses it: a dialog opens, playback stops, and the rep done so far is
        // already stored on entry index 2.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(video.isPlaying());
        assertEquals(1, db.getWorkoutExerciseDao().load(starter().getWorkoutExerciseList().get(2).getId()).getCompleted());
        // The pause dialog's action button resumes playback.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionbutton).performClick();
        assertTrue(video.isPlaying());

        // Back, then ok in the confirm dialog, finishes the screen and resets every entry's stored
        // reps to 0.
        perform.findViewById(R.id.back_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(perform.isFinishing());
        for (WorkoutExercise we : starter().getWorkoutExerciseList()) {
            assertEquals(0, we.getCompleted());
        }
    }

    @Test
    public void pausedInTheLastSecondOfABreakTheNextEntryStillPlays() {
        unlock();
        openStarterWorkout().findViewById(R.id.start1).performClick();
        // The activity is built through a controller, not Host.startNext, so that it can be paused
        // and resumed.
        ActivityController<PerformWorkoutActivity> controller = Robolectric.buildActivity(PerformWorkoutActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        PerformWorkoutActivity perform = controller.get();
        perform.findViewById(R.id.start).performClick();
        Host.idleFor(6000);
        for (int rep = 0; rep < 5; rep++) {
            loop(perform);
        }
        // After five loops finish the first entry, 9.5 seconds into the break leave the countdown
        // at "0:01".
        Host.idleFor(9500);
        assertEquals("0:01", text(ShadowDialog.getLatestDialog().findViewById(R.id.countdowntimer_txv), 0));
        // A pause and resume in that last second must not stop the break from ending. The next
        // loop still counts as the first rep of the second entry, 6/45.
        controller.pause().resume();
        Host.idleFor(1000);
        loop(perform);
        assertEquals("Knee Pushups 1/5 6/45", place(perform));
    }

    @Test
    public void lockedStartGoesThroughTheFailedRewardedAd() {
        // Without unlock, start2 asks whether to watch an ad.
        WorkoutExercisesActivity exercises = openStarterWorkout();
        exercises.findViewById(R.id.start2).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Watch Ads for Free workout", ((TextView) ask.findViewById(R.id.title)).getText().toString());
        // Cancel closes the question and starts no activity.
        ask.findViewById(R.id.cancel).performClick();
        Host.idle();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        exercises.findViewById(R.id.start2).performClick();
        // Ok still ends with the workout started at its first entry with status "start".
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Host.idle();
        PerformWorkoutActivity perform = Host.startNext();
        assertEquals("start", perform.getIntent().getStringExtra("status"));
        assertEquals("Starter Workout Classic Pushups 0/5 0/45", text(perform, R.id.toolbar_title) + " " + place(perform));
    }

    @Test
    public void shareScreenShowsTheShortLinkAndSendsThePng() throws Exception {
        StubServer server = StubServer.start(0);
        // The link-shortening address is pointed at the stub. The finally block restores it so
        // later tests are unaffected.
        System.setProperty("pushups.bitly.url", "http://127.0.0.1:" + server.getPort());
        try {
            unlock();
            PerformWorkoutActivity perform = startStarterWorkout();
            perform.findViewById(R.id.start).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.actionbutton).performClick();
            loop(perform);
            loop(perform);
            perform.findViewById(R.id.options_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.share_other).performClick();
            ShareActivity share = Host.startNext();
            // Two loops give a share screen reporting 2 of 45.
            assertEquals("2/45", text(share, R.id.total_completed_txv));
            String prefix = "I just completed 2 pushups on ExampleCo Pushups\n http://127.0.0.1:" + server.getPort() + "/";
            // The short link arrives from the stub after a delay, so the test waits for share text
            // that starts with the stub's address.
            Host.await(() -> text(share, R.id.share_text).startsWith(prefix));

            share.findViewById(R.id.sharebtn).performClick();
            // Sharing first asks for write-storage permission. The test grants it and calls
            // onRequestPermissionsResult itself, as the system would.
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(share).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            share.onRequestPermissionsResult(shadowOf(share).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            Host.idle();
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The chooser wraps an ACTION_SEND of a PNG that carries the same text and a content
            // Uri for the saved file.
            assertEquals(Intent.ACTION_SEND + " image/png", send.getAction() + " " + send.getType());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(prefix));
            Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content://com.norrovex.abs.activities.ShareActivity/files/IMG_tempimage.png", png.toString());
            byte[] bytes = Files.readAllBytes(new File(share.getFilesDir(), "IMG_tempimage.png").toPath());
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            View area = share.findViewById(R.id.areatosnap);
            // The saved PNG decodes to the size of the areatosnap view, so the image is a snapshot
            // of that view.
            assertEquals(area.getWidth() + "x" + area.getHeight(), bitmap.getWidth() + "x" + bitmap.getHeight());
        } finally {
            System.clearProperty("pushups.bitly.url");
            server.stop();
        }
    }

    @Test
    public void shareScreenWithoutAWorkoutComesUpEmpty() {
        ShareActivity share = Host.start(new Intent(app, ShareActivity.class));
        // Opened with no workout extras, the share screen's list has no rows.
        assertEquals(0, ((ViewGroup) share.findViewById(R.id.horizontallistview)).getChildCount());
    }

    @Test
    public void challengeDayResumesAtItsFirstUnfinishedEntry() {
        Workout day = starter();
        // Turning the starter workout into a day of the first challenge, with two entries already
        // at 5, makes the screen open on the third entry.
        day.setFromchallenge(true);
        day.setChallengeid(db.getChallengeDao().loadAll().get(0).getId());
        day.update();
        for (WorkoutExercise we : day.getWorkoutExerciseList().subList(0, 2)) {
            we.setCompleted(5);
            we.update();
        }
        PerformWorkoutActivity perform = Host.start(new Intent(app, PerformWorkoutActivity.class)
                .putExtra("workoutid", day.getId()).putExtra("status", "start"));
        assertEquals("Narrow Pushups 0/5 10/45", place(perform));
        perform.findViewById(R.id.start).performClick();
        Host.idleFor(6000);
        loop(perform);
        // One loop there moves the total from 10 to 11.
        assertEquals("Narrow Pushups 1/5 11/45", place(perform));
    }

    private static String lastSpoken() {
        // Reads the text passed to the most recent TextToSpeech instance.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private Workout starter() {
        Workout workout = db.getWorkoutDao().queryBuilder().where(WorkoutDao.Properties.Name.eq("Starter Workout")).unique();
        // The DAO object caches its entry list, so it is reset to make getWorkoutExerciseList
        // reload the current counts from the database.
        workout.resetWorkoutExerciseList();
        return workout;
    }

    private static void unlock() {
        // The flag is set in App.setting and also saved to the stored row.
        App.setting.setUnlocked(true);
        App.getDaoSession().getSettingDao().update(App.setting);
    }

    // One clip loop: the clock runs the clip's length, then the player reports the loop's end.
    private static void loop(Activity perform) {
        Host.idleFor(Host.CLIP_MILLIS);
        shadowOf((VideoView) perform.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
        Host.idle();
    }

    private static String place(Activity perform) {
        // Pending work runs first, so the three views show the latest counters.
        Host.idle();
        return text(perform, R.id.exercise_name) + " " + text(perform, R.id.current_stats) + " " + text(perform, R.id.total_stats);
    }


    private PerformWorkoutActivity startStarterWorkout() {
        openStarterWorkout().findViewById(R.id.start1).performClick();
        return Host.startNext();
    }

    private WorkoutExercisesActivity openStarterWorkout() {
        ((ViewPager2) home.findViewById(R.id.pager)).setCurrentItem(1, false);
        Host.idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WorkoutsFragment) {
                ListView list = fragment.getView().findViewById(R.id.listview);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if ("Starter Workout".equals(((Workout) list.getAdapter().getItem(i)).getName())) {
                        // ListView children exist only for visible rows, so the adapter position
                        // is offset by the first visible position.
                        list.getChildAt(i - list.getFirstVisiblePosition()).performClick();
                    }
                }
            }
        }
        // Returns the WorkoutExercisesActivity that the row click started.
        return Host.startNext();
    }
}
