/*
 * Drives the app's Firebase messaging service with hand-built messages and checks what it posts,
 * stores and schedules. Each message goes through receive, which packs key and value pairs into a
 * Bundle, wraps it in a RemoteMessage and hands it to a newly set-up service. posted and text then
 * read the result from the shadowed NotificationManager by notification id. Ad messages are also
 * checked against the FirebaseNotification table, which holds the three-day repeat rule. The
 * reminder test runs from the workout's day dialog through the AlarmManager shadow to the
 * notification the alarm produces.
 */
package com.norrovex.pushups.broadcastreceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.norrovex.pushups.App;
import com.norrovex.pushups.Host;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.HomeActivity;
import com.norrovex.pushups.activities.WorkoutExercisesActivity;
import com.norrovex.pushups.dao.FirebaseNotification;
import com.norrovex.pushups.dao.FirebaseNotificationDao;
import com.norrovex.pushups.dao.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * Store link used for most ad messages here; the installed-app case builds its own link from
     * this app's package instead.
     */
    private static final String AD_URL = "https://play.google.com/store/apps/details?id=com.example.squats";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager records posted notifications by id, which posted and
     * the count checks read.
     */
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void engageUserPostsItsTextOrTheActivityGreeting() {
        Host.firstRun("male");
        receive("action", "engageUser", "message", "Time for push-ups");
        // An engageUser message that carries its own message text posts that text under
        // notification id 0.
        assertEquals("Time for push-ups", text(posted(0)));
        // Without a message the text comes from the launch and workout counts: right after the
        // first run it is the stay-active line, and three launches with two completed workouts
        // switch it to the congratulation.
        receive("action", "engageUser");
        assertEquals("Don't forget to stay active!", text(posted(0)));
        App.setting.setNumlaunch(3);
        App.setting.setCompletedworkouts(2);
        receive("action", "engageUser");
        assertEquals("Congratulation for staying active!", text(posted(0)));
        // gcm.n.e set to 1 marks a Firebase notification message; its gcm.n.body is posted even
        // without an action key, again under id 0.
        receive("gcm.n.e", "1", "gcm.n.body", "Plain notification");
        assertEquals("Plain notification", text(posted(0)));
    }

    @Test
    public void showAdStoresTheRowAndItsNotificationOpensThePromotion() {
        Host.firstRun("female");
        receiveAd("squats", AD_URL);
        // get(0) is this ad's row because no other ad was received in this test.
        FirebaseNotification row = App.getDaoSession().getFirebaseNotificationDao().loadAll().get(0);
        assertEquals("squats", row.getProductname());
        Notification notification = posted(0);
        assertEquals("Try Squats", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new app", text(notification));
        // The content PendingIntent can carry a stack of intents; the last one is the screen the
        // tap opens, so its extras must carry the showAd action.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        Intent open = intents[intents.length - 1];
        assertEquals("showAd", open.getStringExtra("action"));
        // Earlier dialogs are cleared so that index 0 of the shown list is the promotion
        // HomeActivity opens for a showAd intent.
        ShadowDialog.reset();
        assertTrue(Host.start(open) instanceof HomeActivity);
        Dialog promotion = ShadowDialog.getShownDialogs().get(0);
        assertTrue(promotion.isShowing());
        assertEquals("Try Squats", ((TextView) promotion.findViewById(R.id.title)).getText().toString());
        // The message's html field, not its url or image link, is loaded into the dialog's
        // WebView.
        assertEquals("<p>Squats</p>", shadowOf((WebView) promotion.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void adIsNotShownAgainWithinThreeDaysNorForAnInstalledApp() {
        FirebaseNotificationDao dao = App.getDaoSession().getFirebaseNotificationDao();
        receiveAd("squats", AD_URL);
        // Cancelling empties the shadow so the size check below counts only what the repeat ad
        // posts.
        notifications.cancelAll();
        receiveAd("squats", AD_URL);
        // A second ad for the same product inside three days posts nothing and adds no row.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(1, dao.count());
        FirebaseNotification row = dao.loadAll().get(0);
        // 259201000 ms is three days and one second, so the stored row now looks just over three
        // days old and the next ad for the same product goes through, adding a second row.
        row.setTimereceived(new Date(System.currentTimeMillis() - 259201000L));
        dao.update(row);
        receiveAd("squats", AD_URL);
        assertEquals(2, dao.count());
        notifications.cancelAll();
        // A link whose id is this app's own package counts as an installed app, so nothing is
        // posted.
        receiveAd("pushups", "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void reminderDaysSetTheDailyAlarmThatNotifiesOnThoseDaysAndOpensHome() {
        Host.firstRun("male");
        // The first seeded workout is used; its reminder button opens the day dialog that
        // tickAndSave drives.
        Workout starter = App.getDaoSession().getWorkoutDao().loadAll().get(0);
        WorkoutExercisesActivity exercises = Host.start(new Intent(context, WorkoutExercisesActivity.class).putExtra("workoutid", starter.getId()));
        // Box order matches Calendar.DAY_OF_WEEK minus one: on a Tuesday DAY_OF_WEEK is 3, today
        // is 2 and boxes[today] is the Tuesday box, while (today + 1) % 7 wraps Saturday round to
        // Sunday.
        int[] boxes = {R.id.checkbox_sun, R.id.checkbox_mon, R.id.checkbox_tue, R.id.checkbox_wed, R.id.checkbox_thu, R.id.checkbox_fri, R.id.checkbox_sat};
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // Taken before saving so the alarm's first trigger can be measured against it.
        long saved = System.currentTimeMillis();
        tickAndSave(exercises, boxes[today]);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Ticking today sets a daily repeating alarm whose first trigger falls about one day after
        // the save; less than a minute of slack is allowed.
        assertTrue(alarm.getTriggerAtMs() - saved - AlarmManager.INTERVAL_DAY < 60000);
        alarms.fireAlarm(alarm);
        Host.idle();
        // Firing the alarm on a ticked day vibrates for 300 ms and posts the reminder under
        // notification id 4, whose tap opens HomeActivity as the last saved intent.
        assertEquals(300, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Notification notification = posted(4);
        assertEquals("You have a workout scheduled for today.", text(notification));
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(HomeActivity.class.getName(), intents[intents.length - 1].getComponent().getClassName());

        notifications.cancelAll();
        // Today was saved as ticked, so clicking it again unticks it while tomorrow gets ticked;
        // the alarm stays, but firing it today posts nothing.
        tickAndSave(exercises, boxes[today], boxes[(today + 1) % 7]);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Host.idle();
        assertEquals(0, shadowOf(notifications).size());
        // Unticking the one remaining day leaves no days, and the alarm is removed rather than
        // kept.
        tickAndSave(exercises, boxes[(today + 1) % 7]);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** Ticks or unticks the given days in the workout's reminder dialog and saves it. */
    private static void tickAndSave(WorkoutExercisesActivity exercises, int... boxes) {
        // Each call reopens the dialog, so days saved earlier start ticked and a click flips them.
        exercises.findViewById(R.id.reminder).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        for (int box : boxes) {
            days.findViewById(box).performClick();
        }
        days.findViewById(R.id.save).performClick();
    }

    private void receiveAd(String product, String url) {
        // Every ad here shares title, text, image and html; only the product name and store link
        // vary.
        receive("action", "showAd", "title", "Try Squats", "message", "A new app", "url", url,
                "imageurl", "https://example.com/squats.png", "productname", product, "html", "<p>Squats</p>");
    }

    /** Delivers a message as Firebase does: its keys as extras of one Bundle beside Firebase's own. */
    private void receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "1234567890");
        // nanoTime gives each of the repeated messages in one test its own message id.
        bundle.putString("google.message_id", "0:" + System.nanoTime());
        // Arguments come as key then value; an odd count fails on the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // setupService builds and creates a new service instance for each message, which then goes
        // straight to onMessageReceived.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        // Idled after delivery so that work started by the service has run before the checks read
        // its results.
        Host.idle();
    }

    private Notification posted(int id) {
        // Fails the test instead of returning null when nothing was posted under that id.
        Notification notification = shadowOf(notifications).getNotification(id);
        assertTrue(notification != null);
        return notification;
    }

    private static String text(Notification notification) {
        // Reads the body line; a notification without EXTRA_TEXT throws here.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
