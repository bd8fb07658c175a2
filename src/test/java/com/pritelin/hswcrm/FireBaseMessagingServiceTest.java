/*
 * Checks the push-message service. The first test confirms that the manifest routes the messaging
 * action to it. It then feeds data messages under different stored logins and checks the single
 * notification's title, text and tap target, which is the login screen, the admin task screen or
 * the employee task list, depending on the stored role. The second test checks that a new token
 * stays in preferences after they are cleared.
 */
package com.pritelin.hswcrm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.pritelin.hswcrm.service.FireBaseMessagingService;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FireBaseMessagingServiceTest {

    static RemoteMessage message(String title, String text) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", text);
        // Both keys are placed in the bundle the message is built from, so they reach the service
        // as the message's data.
        return new RemoteMessage(bundle);
    }

    static String target(Notification notification) {
        // The content intent is a PendingIntent; the shadow exposes the Intent saved in it, whose
        // component names the screen that a tap opens.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void dataMessageRaisesOneNotificationForTheRole() {
        Context app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // The manifest query resolves the messaging action to this service, so real deliveries
        // reach the class under test.
        assertEquals(FireBaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cleared preferences mean no one is logged in, so the tap leads to the login screen.
        HSWCRMAppPrefs.getInstance().clearPreferences();
        service.onMessageReceived(message("New task", "Inspect the pumps"));
        Notification first = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New task", shadowOf(first).getContentTitle());
        assertEquals("Inspect the pumps", shadowOf(first).getContentText());
        assertEquals(LoginActivity.class.getName(), target(first));

        HSWCRMAppPrefs.getInstance().setUserId("1");
        HSWCRMAppPrefs.getInstance().setRollName("ExecutiveAdmin");
        service.onMessageReceived(message("Task updated", "Pumps done"));
        // Still one notification: each message here is posted under NOTIFICATION_ID and replaces
        // the previous one.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification second = shadowOf(notifications).getNotification(FireBaseMessagingService.NOTIFICATION_ID);
        assertEquals("Task updated", shadowOf(second).getContentTitle());
        assertEquals(CreatedTaskActivity.class.getName(), target(second));

        HSWCRMAppPrefs.getInstance().setRollName("SiteEngineer");
        service.onMessageReceived(message("Reminder", "Report due"));
        // The SiteEngineer role leads to the employee task list, while ExecutiveAdmin above led to
        // the admin task screen.
        assertEquals(TaskListActivity.class.getName(), target(shadowOf(notifications).getNotification(FireBaseMessagingService.NOTIFICATION_ID)));

        // A message with a null title is still shown, with its text intact.
        service.onMessageReceived(message(null, "Site closed today"));
        assertEquals("Site closed today", shadowOf(shadowOf(notifications).getNotification(FireBaseMessagingService.NOTIFICATION_ID)).getContentText());
        // The channel exists and carries the app's name.
        assertEquals(app.getString(R.string.app_name), notifications.getNotificationChannel(FireBaseMessagingService.NOTIFICATION_CHANNEL_ID).getName());
    }

    @Test
    public void newTokenIsStoredAndSurvivesLogout() {
        FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        service.onNewToken("token-42");
        // The token outlives clearPreferences, so it is still there after a logout.
        HSWCRMAppPrefs.getInstance().clearPreferences();
        assertEquals("token-42", HSWCRMAppPrefs.getInstance().getFcmToken());
    }
}
