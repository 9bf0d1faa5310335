/*
 * Robolectric tests of the home screen after a first run: what a second launch counts and seeds,
 * when the rate-the-app prompt appears and what each of its three buttons stores, and whether
 * recreating the home screen leaves extra local broadcast receivers. Every test starts from the
 * state Host.firstRun("female") leaves. ratePromptShown relaunches HomeActivity and looks for the
 * prompt by its title, so the settings written just before each call decide the outcome.
 * payloadReceivers reads LocalBroadcastManager's private action map to count the receivers
 * registered for "payloadReceiver".
 */
package com.norrovex.pushups.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.norrovex.pushups.App;
import com.norrovex.pushups.Host;
import com.norrovex.pushups.R;
import com.norrovex.pushups.dao.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Context context;

    @Before
    public void firstRun() {
        context = RuntimeEnvironment.getApplication();
        Host.firstRun("female");
    }

    @Test
    public void secondLaunchGoesHomeCountsTheLaunchAndSeedsNothing() {
        // firstRun has already counted one launch, so the relaunch below must raise the stored
        // count to 2.
        assertEquals(1, (int) App.setting.getNumlaunch());
        // Clearing the dialog record means only dialogs from this launch are checked.
        ShadowDialog.reset();
        // The package's launcher intent reopens the app the way the user would.
        Host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Host.idleFor(1000);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // No dialog and a hand-over to HomeActivity means the first-run setup is not repeated.
        assertTrue(Host.startNext() instanceof HomeActivity);
        // Reading row 1 back through the DAO checks that the count was saved, not just held in
        // App.setting.
        Setting stored = App.getDaoSession().getSettingDao().load(1L);
        assertEquals(2, (int) stored.getNumlaunch());
        // The counts are what firstRun seeded, 18 exercises and 8 challenges, so a second launch
        // adds none.
        assertEquals(18, App.getDaoSession().getExerciseDao().count());
        assertEquals(8, App.getDaoSession().getChallengeDao().count());
    }

    @Test
    public void ratePromptNeedsThreeLaunchesThreeWorkoutsAndADay() {
        // Three launches and a last launch two days back meet two conditions, but two started
        // workouts is one short, so the prompt stays hidden.
        App.setting.setNumlaunch(3);
        App.setting.setStartedworkouts(2);
        App.setting.setLastimelaunched(new Date(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS));
        assertFalse(ratePromptShown());

        App.setting.setStartedworkouts(3);
        // The last launch time is pushed two days back before each relaunch, so the day condition
        // holds at every check.
        App.setting.setLastimelaunched(new Date(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS));
        assertTrue(ratePromptShown());
        // The middle button closes the prompt without setting dontaskagain, so it can come back on
        // the next eligible launch.
        ShadowDialog.getLatestDialog().findViewById(R.id.middle).performClick();
        assertFalse(App.setting.getDontaskagain());

        App.setting.setLastimelaunched(new Date(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS));
        assertTrue(ratePromptShown());
        // The ok button stores hasgonetorateapp in row 1 and starts the store intent checked
        // below. After that the prompt is not shown again.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(App.getDaoSession().getSettingDao().load(1L).getHasgonetorateapp());
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.norrovex.pushups", market.getDataString());
        assertFalse(ratePromptShown());

        App.setting.setHasgonetorateapp(false);
        // Once the flag is cleared, this check moves lastimeasked two days back rather than
        // lastimelaunched.
        App.setting.setLastimeasked(new Date(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS));
        assertTrue(ratePromptShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Cancel stores dontaskagain, so even with an eligible date the last relaunch shows
        // nothing.
        assertTrue(App.getDaoSession().getSettingDao().load(1L).getDontaskagain());
        App.setting.setLastimeasked(new Date(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS));
        assertFalse(ratePromptShown());
    }

    @Test
    public void aRecreatedHomeLeavesOnePayloadReceiver() throws Exception {
        // Counting first means receivers left by firstRun's home screen don't affect the result.
        int before = payloadReceivers();
        // recreate destroys the set-up instance and builds a new one. Exactly one more receiver
        // means the destroyed instance unregistered its own.
        Robolectric.buildActivity(HomeActivity.class).setup().recreate();
        assertEquals(before + 1, payloadReceivers());
    }

    private int payloadReceivers() throws Exception {
        // mActions is a private field mapping each action to its receiver records, so reflection
        // is the only way to reach it.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(context))).get("payloadReceiver");
        // A null list means no receiver was ever registered for the action, which counts as zero.
        return records == null ? 0 : records.size();
    }

    private boolean ratePromptShown() {
        ShadowDialog.reset();
        Host.start(new Intent(context, HomeActivity.class));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.title);
            // The prompt is recognised by its title and by still showing. Dialogs already
            // dismissed, or with another title, don't count.
            if (dialog.isShowing() && title != null && "Please, Rate This App".equals(title.getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
