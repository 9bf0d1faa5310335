/*
 * Handles Firebase Cloud Messaging messages and turns them into local notifications. A message
 * with data is routed by its "action" key, either to a reminder notification or to an ad
 * notification. A message without data posts its notification body as a reminder. Ads are limited
 * per product name using stored FirebaseNotification records and are skipped when the linked Play
 * Store app is already installed; each ad shown is saved for that check. processPayload assigns
 * the DAO that showAd later uses to save, so showAd depends on that call order.
 */
package com.norrovex.pushups.broadcastreceivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.activities.HomeActivity;
import com.norrovex.pushups.dao.FirebaseNotification;
import com.norrovex.pushups.dao.FirebaseNotificationDao;
import com.norrovex.pushups.helpers.Helper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Both kinds of notification use this one id, so each new one replaces whatever this service
     * last posted.
     */
    private static final int FIREBASE_NOTIFICATION_ID = 0;
    private FirebaseNotificationDao firebaseNotificationDao;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Data takes priority: when the data map has entries, the notification body is not used.
        if (remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {
            processPayload(remoteMessage);
        } else {
            engageUser(remoteMessage.getNotification().getBody());
        }
    }

    private void processPayload(RemoteMessage remoteMessage) {

        Map<String, String> payload = remoteMessage.getData();

        // A message with no action, or with an action that is not listed below, produces nothing.
        if (payload.get("action") != null) {
            String action = payload.get("action");
            if (action != null) {
                switch (action) {
                    case "engageUser":
                        // A non-empty "message" is shown as it is; otherwise one of two fixed
                        // texts is chosen from local usage stats.
                        if (payload.get("message") != null && !payload.get("message").isEmpty()) {
                            engageUser(payload.get("message"));
                        }else {
                            //congratulate users who launched the app recently and completed at least two workouts
                            long daydifference = Helper.secondsBetweenDays(App.setting.getLastimelaunched(), new Date());
                            // The congratulation needs all three conditions: a last launch within
                            // the 90000 threshold, at least 3 launches, and at least 2 completed
                            // workouts. For example, 5 launches with 1 completed workout gives the
                            // reminder text.
                            if (daydifference < 90000L && App.setting.getNumlaunch() >=3 && App.setting.getCompletedworkouts()>=2) {
                                engageUser("Congratulation for staying active!");
                            } else {
                                engageUser("Don't forget to stay active!");
                            }
                        }
                        break;
                    case "showAd":
                        // All six keys must be present; if any one is missing, nothing is shown or
                        // recorded.
                        if (payload.get("title") != null && payload.get("message") != null && payload.get("url") != null &&
                                payload.get("imageurl") != null && payload.get("productname") != null && payload.get("html") != null) {
                            String productname = payload.get("productname");
                            String url = payload.get("url");
                            //get the firebasenotification history for product name sort by date desc
                            firebaseNotificationDao = App.getDaoSession().getFirebaseNotificationDao();
                            // Sorting newest first makes element 0 the last ad for this product.
                            // An empty result means the product has never been shown, so the ad
                            // goes ahead.
                            List<FirebaseNotification> mostrecentAds = firebaseNotificationDao
                                    .queryBuilder()
                                    .where(FirebaseNotificationDao.Properties.Productname.eq(productname))
                                    .orderDesc(FirebaseNotificationDao.Properties.Timereceived)
                                    .list();

                            //only show ad if the ad is not the same ad shown within the last 3 days.
                            if(mostrecentAds==null||mostrecentAds.size()==0||mostrecentAds!=null&&mostrecentAds.size()>0&&Helper.secondsBetweenDays(mostrecentAds.get(0).getTimereceived(),new Date())>=259200){
                                // For a Play Store link, the text after "id=" up to any "&" is taken as
                                // the package name, and the ad is skipped if that app is installed.
                                if (url.toLowerCase().contains("https://play.google.com/store/apps/details?id=")) {
                                    String packagename = url.substring(url.toLowerCase().indexOf("details?id=") + "details?id=".length()).split("&")[0];
                                    if (!Helper.isAppInstalled(this, packagename))
                                        showAd(payload.get("title"), payload.get("productname"), payload.get("message"), payload.get("url"), payload.get("imageurl"), payload.get("html"));
                                } else
                                    showAd(payload.get("title"), payload.get("productname"), payload.get("message"), payload.get("url"), payload.get("imageurl"), payload.get("html"));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Builds a notification titled with the app name and playing the default notification sound.
     * Tapping it opens HomeActivity above its declared parent stack, and the notification removes
     * itself.
     */
    private void engageUser(String notif_message) {

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.appicon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(notif_message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        Intent intent = new Intent(App.context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.context);
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 is shared with showAd, and FLAG_UPDATE_CURRENT means a pending intent
        // that already exists has its extras replaced by the newest ones.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(FIREBASE_NOTIFICATION_ID,  notificationBuilder.build());
    }

    /**
     * Like engageUser, but it uses the ad's own title and passes the ad fields to HomeActivity as
     * extras: "action" set to "showAd" plus the ad_-prefixed keys. It then saves a record that the
     * next ad check for this product reads.
     */
    private void showAd(String title, String productname, String message, String url, String imageurl, String html) {

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.appicon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        Intent intent = new Intent(App.context, HomeActivity.class);
        intent.putExtra("action","showAd");
        intent.putExtra("ad_title", title);
        intent.putExtra("ad_productname", productname);
        intent.putExtra("ad_message", message);
        intent.putExtra("ad_url", url);
        intent.putExtra("ad_imageurl", imageurl);
        intent.putExtra("ad_html", html);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.context);
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(intent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(FIREBASE_NOTIFICATION_ID, notificationBuilder.build());

        //save firebasenotification
        FirebaseNotification firebaseNotification = new FirebaseNotification();
        firebaseNotification.setTitle(title);
        firebaseNotification.setProductname(productname);
        firebaseNotification.setMessage(message);
        firebaseNotification.setUrl(url);
        firebaseNotification.setImageurl(imageurl);
        firebaseNotification.setTimereceived(new Date());
        // This DAO is assigned in processPayload just before showAd is called from there.
        firebaseNotificationDao.insert(firebaseNotification);
    }

    //forwards the payload as a local broadcast
    private void forwardPayloadToMainActivity(RemoteMessage remoteMessage) {
        // Listeners have to register for the "payloadReceiver" action and read the RemoteMessage
        // under the "payload" extra.
        Intent messageIntent = new Intent("payloadReceiver");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        messageIntent.putExtra("payload", remoteMessage);
        manager.sendBroadcast(messageIntent);
    }


}
