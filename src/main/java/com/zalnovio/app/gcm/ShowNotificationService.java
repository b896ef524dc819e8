/*
 * Takes a push message's text, id and extra flag from its start intent and passes them, with the
 * app id from resources, to DownloadPushData. On Android O and later, onCreate creates a
 * notification channel and calls startForeground with a bare notification, as
 * startForegroundService requires. The service cannot be bound. Its constants name both the push
 * payload fields and the extras of this service's intent.
 */
package com.zalnovio.app.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.zalnovio.app.R;
import com.zalnovio.app.Utils;

public class ShowNotificationService extends Service {

	private final static String TAG = "ShowNotificationService";
	
	/**
	 * KEY_MESSAGE and MSG_KEY share the value "message", but the first names an intent extra and
	 * the second a field in the push payload.
	 */
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_MESSAGE_ID = "messageId";
	public static final String KEY_MESSAGE_EXTRA = "messageExtraData";
	public static final String MSG_KEY = "message";
	public static final String ID_KEY = "id";
	public static final String IS_EXTRA_DATA = "is_extra";
	
	@Override
	public IBinder onBind(Intent intent) {
		// Started only, so binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		int NOTIFICATION_ID = 1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ONGOING_ID="my_channel_01";

			String CHANNEL_IMPORTANT_NAME="Channel human readable title";

			NotificationChannel channel = new NotificationChannel(CHANNEL_ONGOING_ID, CHANNEL_IMPORTANT_NAME, NotificationManager.IMPORTANCE_DEFAULT);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
			android.app.Notification notification=new NotificationCompat.Builder(this, CHANNEL_ONGOING_ID)
					.build();
			// This must happen soon after startForegroundService, or the system stops the app.
			// Using a fixed id of 1 means later starts reuse the same foreground notification.
			startForeground(NOTIFICATION_ID,notification);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    String messageId = intent.getStringExtra(KEY_MESSAGE_ID);
	    String message = intent.getStringExtra(KEY_MESSAGE);
	    
	    String messagesExtra = intent.getStringExtra(KEY_MESSAGE_EXTRA);
	    Utils.Log.i(TAG, "onHandleIntent - Got Message:/nid: " + messageId + "/nmessage: " + message + "/nis_extra: " + messagesExtra);
	    
	    DownloadPushData downloadPush = new DownloadPushData(this);
    	// The arguments are positional: message, id, extra flag, then app id.
    	downloadPush.execute(message, messageId, messagesExtra, getString(R.string.app_id));
	    // A killed service is not restarted with a null intent, so the intent read above is always
	    // the one sent by the caller.
	    return START_NOT_STICKY;
	}
}
