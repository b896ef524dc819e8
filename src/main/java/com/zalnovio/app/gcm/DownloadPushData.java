/*
 * Posts the notification for an incoming push, first fetching its in-app data when the push says
 * it has some. The fetched JSON is saved under notification_inapp, which MainActivity reads for
 * its dialog; a failed fetch is logged and the notification still posts. Each path ends in
 * showNotification, which also stops ShowNotificationService.
 */
package com.zalnovio.app.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.zalnovio.app.MainActivity;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.core.services.AjaxCallback;
import com.zalnovio.app.core.services.CallBack;

import org.json.JSONObject;

public class DownloadPushData {
	private static final String TAG = "DownloadPushData";
	/**
	 * Preference key whose value, when set, replaces PUSH_DATA_URL; tests point it at a
	 * LocalServer.
	 */
	private static final String PUSH_DATA_GET = "PUSH_DATA_GET";
	private static final String PUSH_DATA_URL = "https://push.data.example/inapp";
	// the channel that ShowNotificationService creates
	private static final String CHANNEL_ID = "my_channel_01";
	/**
	 * Fixed id, so each new notification replaces the previous one; tests look it up as 2.
	 */
	private static final int NOTIFICATION_ID = 2;
	private final Context mContext;

	public DownloadPushData(Context context) {
		mContext = context;
	}

	public void execute(final String message, String messageId, String isExtraData, String appId) {
		// Only the exact string "true" triggers the fetch; null, "TRUE" or "1" go straight to
		// posting.
		if (!"true".equals(isExtraData)) {
			showNotification(message);
			return;
		}
		// appendQueryParameter encodes the ids; e.g. appId zalnovio and messageId 7 give
		// ?appId=zalnovio&messageId=7.
		String url = Uri.parse(PreferencesWrapper.getStringValue(PUSH_DATA_GET, PUSH_DATA_URL)).buildUpon()
				.appendQueryParameter("appId", appId).appendQueryParameter("messageId", messageId).build().toString();
		new AjaxCallback(mContext).ajax(url, new CallBack<JSONObject>() {
			@Override
			public void success(JSONObject result) {
				// Committed now, before the notification posts, so an activity opened from it
				// already finds the data.
				PreferencesWrapper.saveString("notification_inapp", result.toString(), true);
				showNotification(message);
			}

			@Override
			public void fail(String errorMsg) {
				Utils.Log.e(TAG, "Error getting push data: " + errorMsg);
				showNotification(message);
			}
		}, null, -1);
	}

	private void showNotification(String message) {
		Intent intent = new Intent(mContext, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		android.app.Notification notification = new NotificationCompat.Builder(mContext, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(mContext.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
		mContext.stopService(new Intent(mContext, ShowNotificationService.class));
	}
}
