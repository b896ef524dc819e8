/*
 * Entry activity: on creation it reports its screen to the injected analytics manager and offers
 * any stored in-app notification as a dialog.
 */
package com.zalnovio.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.gcm.NotificationDialogFragment;
import com.zalnovio.appx.analytics.IAnalyticsManager;

public class MainActivity extends FragmentActivity {
	private static final String TAG = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Injector.getInstance().inject(IAnalyticsManager.class).screen(TAG);
		// notification_inapp holds the JSON that DownloadPushData saved.
		NotificationDialogFragment dialog = NotificationDialogFragment.newInstance(PreferencesWrapper.getStringValue("notification_inapp", null));
		// Fresh starts only; on recreation the fragment manager restores the dialog, and a second
		// show would add another copy.
		if (dialog != null && savedInstanceState == null) {
			dialog.show(getSupportFragmentManager(), "notification_inapp");
		}
	}
}
