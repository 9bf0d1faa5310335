/*
 * Drives one first launch end to end and checks each step's result before the next. A receiver
 * registered on the application context flips a flag when the seeding broadcast arrives, and
 * Host.await polls that flag while idling the main looper. The database counts are read only after
 * that flag is set. Saving the gender dialog writes setting row 1 and queues the home intent,
 * which startNext then starts. Each of the four tabs is then drawn to its own PNG.
 */
package com.norrovex.pushups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.norrovex.pushups.activities.HomeActivity;
import com.norrovex.pushups.dao.DaoSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The start (README): runs the app in its host, Robolectric, from the manifest's launcher intent
 * as a new user's first launch, checks what the first run does and writes a PNG of each screen to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void firstLaunch() {
        Context context = RuntimeEnvironment.getApplication();
        // Set on the main thread by the receiver below, and read by Host.await between idles of
        // the main looper.
        AtomicBoolean seeded = new AtomicBoolean();
        // Registered before the launch, so a broadcast sent while the app starts up is still
        // caught.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                seeded.set(true);
            }
        }, new IntentFilter("challenges-loading-completed"));
        // Must run before the start, so the media shadows know each clip's duration when the first
        // screens load it.
        Host.registerClips();

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Host.start(launch);
        // Advances the main looper's clock by a second, so main-thread work posted with a delay of
        // up to a second has run before the latest dialog is read.
        Host.idleFor(1000);
        Dialog gender = ShadowDialog.getLatestDialog();
        assertTrue(gender.isShowing());
        Host.await(seeded::get);
        DaoSession db = App.getDaoSession();
        assertEquals(18, db.getExerciseDao().count());
        assertEquals(13, db.getWorkoutDao().count());
        assertEquals(1, db.getChallengeCategoryDao().count());
        assertEquals(8, db.getChallengeDao().count());
        // Workout 1 must have exercise entries, so the seeded workouts are linked to their
        // exercises.
        assertTrue(db.getWorkoutDao().load(1L).getWorkoutExerciseList().size() > 0);
        Host.screenshot(gender.getWindow().getDecorView(), "1-gender-dialog");

        gender.findViewById(R.id.male).performClick();
        gender.findViewById(R.id.save).performClick();
        assertEquals("male", db.getSettingDao().load(1L).getGender());

        // Robolectric only records the intent that the save started; startNext turns it into a
        // running activity.
        Activity home = Host.startNext();
        assertTrue(home instanceof HomeActivity);
        ViewPager2 pager = home.findViewById(R.id.pager);
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] names = {"2-home-challenges", "3-home-workouts", "4-home-settings", "5-home-other-apps"};
        for (int tab = 0; tab < names.length; tab++) {
            // Switching without smooth scrolling shows the new page at once, so the screenshot
            // draws that tab and not one partway through an animation.
            pager.setCurrentItem(tab, false);
            Host.screenshot(home.getWindow().getDecorView(), names[tab]);
        }
    }
}
