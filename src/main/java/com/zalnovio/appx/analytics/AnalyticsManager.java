/*
 * Sends analytics events and screen views out to a list of integrations, after checking the device
 * type and a developer-mode override. The integrations come either from a list the caller supplies
 * or from a settings JSON requested at construction. That JSON's integrations object is walked key
 * by key and each known key is turned into a tracker. track and screen use the same check: nothing
 * is sent on tablets, a developer override sends only when it is enabled, and otherwise events
 * always go out.
 */
package com.zalnovio.appx.analytics;

import android.content.Context;

import com.zalnovio.app.DeviceSettings;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.core.services.AjaxCallback;
import com.zalnovio.app.core.services.CallBack;
import com.zalnovio.app.data.initialization.DeveloperModeSettings;
import com.zalnovio.appx.analytics.integrations.MixpanelAnalyticsIntegration;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class AnalyticsManager implements IAnalyticsManager {
	private static final String TAG = "AnalyticsManager";
	private static final String ANALYTICS_SETTINGS_GET = "ANALYTICS_SETTINGS_GET";
	private static final String ANALYTICS_SETTINGS_URL = "https://track.analytics.example/settings";
	private final DeveloperModeSettings mDeveloperModeSettings = DeveloperModeSettings.getInstance();
	
	private ArrayList<IAnalyticsIntegration> trackers = new ArrayList<IAnalyticsIntegration>();
	
	/**
	 * The settings URL comes from preferences and falls back to the built-in address when none is
	 * stored.
	 */
	public AnalyticsManager(Context context) {
		this(context, 
				PreferencesWrapper.getStringValue(ANALYTICS_SETTINGS_GET, ANALYTICS_SETTINGS_URL)
		);
	}
	
	public AnalyticsManager(final Context context, String settingsUrl) {
		// Trackers are added only inside success, so events sent before it runs reach no
		// integration, and after a failure the list stays empty.
		new AjaxCallback(context).ajax(settingsUrl, new CallBack<JSONObject>() {
			
			@Override
			public void success(JSONObject result) {
				JSONObject integrations = result.optJSONObject("integrations");
				
				if(integrations != null) {
					Iterator<String> keys = integrations.keys();

					while(keys.hasNext()) {
						String key = keys.next();
						JSONObject integration = integrations.optJSONObject(key);
						
						// Only the Mixpanel key is understood, and every other key is logged and
						// skipped. The settings object handed to Mixpanel is null when that key's
						// value is not a JSON object.
						switch(key) {
							case "Mixpanel":
								MixpanelAnalyticsIntegration mixpanel = new MixpanelAnalyticsIntegration(context, integration);
								trackers.add(mixpanel);
								break;
							default:
								Utils.Log.w(TAG, "Unknown analytics integration: " + key);
						}
					}
				}
			}
			
			@Override
			public void fail(String errorMsg) {
				Utils.Log.e(TAG, "Error getting analytics settings: " + errorMsg);
			}
		}, null, -1);
	}
	
	public AnalyticsManager(Context context, ArrayList<IAnalyticsIntegration> integrations) {
		// The given list is kept by reference, not copied, so later changes to it change which
		// trackers receive events.
		trackers = integrations; 
	}
	
	@Override
	public void track(String event, Properties properties) {
		// analytics are disabled on tablets
		if (!DeviceSettings.isTablet()) {
			// When developer mode overrides the setting, its enabled flag alone decides; without
			// an override, every event goes out.
			if (mDeveloperModeSettings != null && mDeveloperModeSettings.isAnalyticsEnabledParameterOverridden()) {
				if (mDeveloperModeSettings.isAnalyticsEnabled()) {
					for (IAnalyticsIntegration tracker : trackers) {
						tracker.track(event, properties);
					}
				}
			} else {
				for (IAnalyticsIntegration tracker : trackers) {
					tracker.track(event, properties);
				}
			}
		} 
	}

	@Override
	public void screen(String screenName) {
		// analytics are disabled on tablets
		if (!DeviceSettings.isTablet()) {
			// This is the same check as in track, applied to screen views.
			if (mDeveloperModeSettings != null && mDeveloperModeSettings.isAnalyticsEnabledParameterOverridden()) {
				if (mDeveloperModeSettings.isAnalyticsEnabled()) {
					for (IAnalyticsIntegration tracker : trackers) {
						tracker.screen(screenName);
					}
				}
			} else {
				for (IAnalyticsIntegration tracker : trackers) {
					tracker.screen(screenName);
				}
			}
		}
	}

}
