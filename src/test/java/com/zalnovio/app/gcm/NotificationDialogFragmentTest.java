/*
 * Checks the in-app dialog MainActivity builds from notification_inapp: title, text, buttons, what
 * a click sends, and recreation.
 */
package com.zalnovio.app.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.zalnovio.app.MainActivity;
import com.zalnovio.app.core.PreferencesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationDialogFragmentTest {

	/**
	 * Stores and commits the JSON before the activity starts, since MainActivity reads the
	 * preference in onCreate.
	 */
	private AlertDialog show(String json) {
		PreferencesWrapper.saveString("notification_inapp", json, true);
		Robolectric.setupActivity(MainActivity.class);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void buttonsBroadcastTheirActionsAndDismissRemovesTheNotification() {
		AlertDialog dialog = show("{\"title\":\"Sale\",\"text\":\"Half price\",\"buttons\":[{\"title\":\"Open\",\"actions\":[{\"url\":\"shop\"}]},{\"title\":\"Later\"}]}");
		assertEquals("Sale", shadowOf(dialog).getTitle());
		assertEquals("Half price", shadowOf(dialog).getMessage());
		// Expected layout: a "Close" negative button, then the first JSON button as positive and
		// the second as neutral.
		assertEquals("Close Open Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + " "
				+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " " + dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work the click posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("notificationActions", broadcast.getAction());
		// Action.toString gives the raw JSON, so the extra prints as the button's actions array.
		assertEquals("[{\"url\":\"shop\"}]", broadcast.getParcelableArrayListExtra("notificationActions").toString());
		// After the click the stored data has been removed.
		assertNull(PreferencesWrapper.getStringValue("notification_inapp", null));
	}

	@Test
	public void withoutContentTheTitleBecomesTheTextAlsoAfterRotation() {
		PreferencesWrapper.saveString("notification_inapp", "{\"title\":\"Sale\"}", true);
		// recreate rebuilds the activity with saved state, where MainActivity skips show, so the
		// dialog checked is the restored one.
		Robolectric.buildActivity(MainActivity.class).setup().recreate();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// With no text, "New Notification" becomes the title and the JSON title the message.
		assertEquals("New Notification", shadowOf(dialog).getTitle());
		assertEquals("Sale", shadowOf(dialog).getMessage());
	}
}
