/*
 * Follows a push: GCMIntentService turns it into a ShowNotificationService start unless pushes are
 * switched off, and that service fetches in-app data, stores it and posts notification 2.
 */
package com.zalnovio.app.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.zalnovio.app.LocalServer;
import com.zalnovio.app.MainActivity;
import com.zalnovio.app.core.PreferencesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * A push with a blank id that claims extra data; returns the service intent it started, or
	 * null when none was.
	 */
	private Intent receivePush() {
		Bundle push = new Bundle();
		push.putString("message", "Hello");
		push.putString("id", " ");
		push.putString("is_extra", "true");
		Robolectric.setupService(GCMIntentService.class).onMessageReceived(new RemoteMessage(push));
		return shadowOf(mApp).getNextStartedService();
	}

	@Test
	public void pushStartsShowNotificationService() {
		Intent started = receivePush();
		assertEquals(ShowNotificationService.class.getName(), started.getComponent().getClassName());
		// The blank id " " is expected to arrive as messageId "0"; is_extra is passed on as
		// messageExtraData.
		assertEquals("Hello 0 true", started.getStringExtra("message") + " " + started.getStringExtra("messageId") + " " + started.getStringExtra("messageExtraData"));
	}

	@Test
	public void pushIsIgnoredWhenSwitchedOff() {
		// Writes the default preferences directly, the same store PreferencesWrapper reads.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("set_push_notification", false).commit();
		assertNull(receivePush());
	}

	@Test
	public void extraDataIsStoredAndTheNotificationPosted() throws Exception {
		LocalServer server = new LocalServer("{\"title\":\"Sale\"}");
		// Sends DownloadPushData's request to the local server instead of its default URL.
		PreferencesWrapper.saveString("PUSH_DATA_GET", server.url("/inapp"), true);
		Intent intent = new Intent(mApp, ShowNotificationService.class).putExtra("message", "Hello").putExtra("messageId", "7").putExtra("messageExtraData", "true");
		// Started directly with the extras the first test shows GCMIntentService puts.
		Robolectric.buildService(ShowNotificationService.class, intent).create().startCommand(0, 1);
		NotificationManager manager = mApp.getSystemService(NotificationManager.class);
		// Waits for notification id 2 while idling the main looper, which lets the fetch callback
		// run.
		LocalServer.await(() -> shadowOf(manager).getNotification(2) != null);

		// The trailing space separates the URI from the empty GET body in LocalServer's record.
		assertEquals("/inapp?appId=zalnovio&messageId=7 ", server.requests.get(0));
		assertEquals("{\"title\":\"Sale\"}", PreferencesWrapper.getStringValue("notification_inapp", null));
		android.app.Notification posted = shadowOf(manager).getNotification(2);
		assertEquals("Hello", posted.extras.getString(android.app.Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		// The service is stopped once the notification is up.
		assertEquals(ShowNotificationService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
	}
}
