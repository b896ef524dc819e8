/*
 * Receives Firebase push messages and, when the "set_push_notification" preference is on, passes
 * each message's text, id and extra flag to ShowNotificationService. The id is saved in
 * preferences before the service starts. On Android O and later the service is started as a
 * foreground service. Any exception while reading the extras or starting the service is logged and
 * the message is dropped.
 */
package com.zalnovio.app.gcm;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zalnovio.app.Utils;
import com.zalnovio.app.core.PreferencesWrapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class GCMIntentService extends FirebaseMessagingService {
	
	private static final String TAG = "GCMIntentService";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Utils.Log.i(TAG, "onHandleIntent");
		// The preference defaults to true, so pushes are handled until the setting is stored as
		// false.
		boolean isPushEnabled = PreferencesWrapper.getBooleanValue("set_push_notification", true);
		if (isPushEnabled) {
			Intent intent = remoteMessage.toIntent();
			Bundle extras = intent.getExtras();
			if (extras.isEmpty()) {
				Utils.Log.i(TAG, "onHandleIntent - There's no intent extras");
			} else {
				try {
					String message = extras.getString(ShowNotificationService.MSG_KEY);
					
					String id = extras.getString(ShowNotificationService.ID_KEY);

					// A blank or missing id becomes "0", so the service and the saved "messageId"
					// never get null.
					if(Utils.Strings.isBlankString(id)) {
						id = "0";
					}
					String isExtraData = extras.getString(ShowNotificationService.IS_EXTRA_DATA);
					// The extra flag travels as a string, and a missing flag becomes "false".
					if(isExtraData == null)
					{
						isExtraData = "false";
					}
					
					if(Utils.Log.isLoggable()) {
						Utils.Log.i(TAG, "onHandleIntent - Got Message:/nid: " + id + "/nmessage: " + message + "/nis_extra: " + isExtraData);
					}
					// Messages without text are ignored, and for them the id is not saved either.
					if (message != null) {
						Utils.Log.i(TAG, "onHandleIntent - handling the message data. starting service");

						PreferencesWrapper.saveString("messageId", id, true);
						
						Intent showNotificationService = new Intent(this, ShowNotificationService.class);
						showNotificationService.putExtra(ShowNotificationService.KEY_MESSAGE, message);
						showNotificationService.putExtra(ShowNotificationService.KEY_MESSAGE_ID, id);
						showNotificationService.putExtra(ShowNotificationService.KEY_MESSAGE_EXTRA, isExtraData);

						// From Android O, a service started this way must call startForeground
						// soon after it starts; ShowNotificationService does this in onCreate on
						// those versions.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							startForegroundService(showNotificationService);
						} else {
							startService(showNotificationService);
						}
					}
				} catch(Exception e) {
					Utils.Log.e(TAG, "onHandleIntent - exception on onHandleIntent message", e);
				}
			}
		}
	}
	
}
