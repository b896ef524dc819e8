/*
 * Runs one push end to end under Robolectric, driven by system properties: a push bundle goes to
 * GCMIntentService, the service it starts posts the notification, and tapping that notification
 * opens MainActivity, whose dialog is printed.
 */
package com.zalnovio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.gcm.GCMIntentService;
import com.zalnovio.app.gcm.ShowNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start command (see README): the app as Android and Firebase run it, for one push. */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Points the in-app data fetch at another server; otherwise DownloadPushData uses its
		// default URL.
		if (System.getProperty("pushDataUrl") != null) {
			PreferencesWrapper.saveString("PUSH_DATA_GET", System.getProperty("pushDataUrl"), true);
		}
		Robolectric.setupActivity(MainActivity.class);

		Bundle push = new Bundle();
		push.putString("message", System.getProperty("message", "Hello"));
		push.putString("id", System.getProperty("messageId", ""));
		// Only "true" makes DownloadPushData fetch in-app data; the default "false" skips the
		// request.
		push.putString("is_extra", System.getProperty("extra", "false"));
		Robolectric.setupService(GCMIntentService.class).onMessageReceived(new RemoteMessage(push));
		// The intent GCMIntentService started; Robolectric records it instead of running the
		// service.
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(ShowNotificationService.class, started).create().startCommand(0, 1);

		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// 2 is DownloadPushData's notification id; await idles the main looper so an asynchronous
		// fetch can finish.
		LocalServer.await(() -> shadowOf(manager).getNotification(2) != null);
		Notification posted = shadowOf(manager).getNotification(2);
		System.out.println("Notification posted: " + posted.extras.getString(Notification.EXTRA_TITLE) + ": " + posted.extras.getString(Notification.EXTRA_TEXT));

		// Replays the tap: MainActivity starts with the notification's content intent.
		Robolectric.buildActivity(MainActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// getLatestDialog is null when no dialog was shown.
		System.out.println(dialog == null ? "No in-app dialog" : "Dialog shown: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
	}
}
