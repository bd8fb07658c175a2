/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed registration token is saved through
 * HSWCRMAppPrefs. Each incoming message's data payload becomes a system notification:
 * onMessageReceived reads the title and message keys and hands them to showNotification.
 * showNotification reads the stored user id and role name to pick which screen a tap opens, then
 * posts the notification under one fixed id. On Android 8.0 and later it first creates the channel
 * the notification names; older releases post without a channel.
 */
package com.pritelin.hswcrm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pritelin.hswcrm.CreatedTaskActivity;
import com.pritelin.hswcrm.LoginActivity;
import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.TaskListActivity;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;

import java.util.Map;

public class FireBaseMessagingService extends FirebaseMessagingService {

    /**
     * Every notification is posted with this id, so a new message replaces the one already shown
     * instead of stacking beside it.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Used both as the builder's channel id and as the id of the channel created before each post.
     * On Android 8.0 and later the two have to match for the notification to be shown.
     */
    public static String NOTIFICATION_CHANNEL_ID = "com.pritelin.hswcrm";
    private static final String TAG = "FireBaseMessagingService";

    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "Refreshed token");
        // Saved with a synchronous commit. clearPreferences does not reset this key, so the token
        // outlives a cleared session.
        HSWCRMAppPrefs.getInstance().setFcmToken(token);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData() != null) {
            Map<String, String> data = remoteMessage.getData();
            Log.e(TAG, "Message Notification title: " + data.get("title"));
            Log.e(TAG, "Message Notification message: " + data.get("message"));

            // Either value is null when the sender omits that key. A null or empty title makes the
            // channel name fall back to the app name.
            String title = data.get("title");
            String message = data.get("message");

            showNotification(getBaseContext(), title, message);
        }

    }

    private void showNotification(Context mContext, String notificationTitle, String notificationMessage) {

        // Logged-out users go to the login screen, admins to created tasks, others to their task list
        Intent resultIntent;
        // getUserId returns an empty string when no id was stored and after clearPreferences, so
        // empty is read as no signed-in user.
        if (HSWCRMAppPrefs.getInstance().getUserId().equals("")) {
            resultIntent = new Intent(mContext, LoginActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {


            // Role names are matched exactly and case-sensitively. Any other value, including an
            // empty one, opens TaskListActivity.
            if (HSWCRMAppPrefs.getInstance().getRollName().equals("CrmAdmin") ||
                    HSWCRMAppPrefs.getInstance().getRollName().equals("ExecutiveAdmin")) {
                resultIntent = new Intent(mContext, CreatedTaskActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                resultIntent = new Intent(mContext, TaskListActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, an existing PendingIntent for an equal
        // Intent is reused with its extras replaced, rather than a second one being made.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            Log.e("Notification", "Created in up to orio OS device");

            // On this branch the notification is marked ongoing and is not auto-cancelled, so
            // tapping it opens the chosen screen without removing it. Only a later post with the
            // same id replaces it.
            Notification mNotification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(getNotificationIcon())
                    .setContentText(notificationMessage)
                    .setAutoCancel(false)
                    .setContentIntent(resultPendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setWhen(System.currentTimeMillis())
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentTitle(notificationTitle)
                    .build();

            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel must exist before notify. Its visible name is taken from this message's
            // title, or the app's name when the message has none, since the system refuses a
            // channel without a name. Creating it again only renames it and keeps its importance.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    TextUtils.isEmpty(notificationTitle) ? getString(R.string.app_name) : notificationTitle,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);

            notificationManager.notify(NOTIFICATION_ID, mNotification);

        } else {
            // Before Android 8.0 no channel is needed. Unlike the branch above, this notification
            // is removed when tapped and is not marked ongoing or high priority.
            Notification mNotification = new NotificationCompat.Builder(this)
                    .setSmallIcon(getNotificationIcon())
                    .setAutoCancel(true) //Cancel Notification On Tap
                    .setContentText(notificationMessage)
                    .setContentIntent(resultPendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentTitle(notificationTitle)
                    .build();

            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }

    private int getNotificationIcon() {
        // From Lollipop on, the small icon is drawn as a white silhouette from its alpha channel.
        // A dedicated drawable is used there, and the launcher mipmap only on older releases.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification_icon : R.mipmap.ic_launcher;
    }

}
