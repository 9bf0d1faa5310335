/*
 * Reacts to an alarm broadcast by checking whether today is one of the workout days kept in
 * App.setting, and only then vibrates the device and posts a notification whose tap opens
 * HomeActivity. A null setting, or a day missing from it, ends the call with no vibration and no
 * notification. The tap goes through a back stack built from HomeActivity's declared parents.
 */
package com.norrovex.pushups.helpers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import java.util.Calendar;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.HomeActivity;

/**
 * Broadcast receiver that receives alarm intents and prompts notifications.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final int ALARMS_NOTIFICATION_ID = 4;

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm fires daily; only a day held in Setting.alarms (1 = Sunday ... 7 = Saturday,
        // as Calendar.DAY_OF_WEEK) gets the notification.
        String alarms = App.setting.getAlarms();
        // The day number is turned into a string before the lookup, so on a Tuesday (DAY_OF_WEEK
        // 3) the list must hold exactly "3"; a null setting short-circuits before
        // Helper.stringToArray is called.
        if (alarms == null || !Helper.stringToArray(alarms).contains(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)))) {
            return;
        }
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(300);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        b.setSmallIcon(R.drawable.appicon).setContentTitle(context.getResources().getString(R.string.app_name)).
                setContentText("You have a workout scheduled for today.");

        Intent resultIntent = new Intent(context, HomeActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        b.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 4 makes each new alarm replace a notification that is still showing rather
        // than add a second one.
        mNotificationManager.notify(ALARMS_NOTIFICATION_ID, b.build());
    }
}
