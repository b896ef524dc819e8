/*
 * Sends events to Mixpanel using the token from its settings JSON; screens become events, e.g.
 * "Home" is sent as "Viewed Home Screen".
 */
package com.zalnovio.appx.analytics.integrations;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zalnovio.appx.analytics.IAnalyticsIntegration;
import com.zalnovio.appx.analytics.Properties;

import org.json.JSONObject;

public class MixpanelAnalyticsIntegration implements IAnalyticsIntegration {
	private final MixpanelAPI mMixpanel;

	public MixpanelAnalyticsIntegration(Context context, JSONObject settings) {
		// optString gives "" when the settings lack a token.
		mMixpanel = MixpanelAPI.getInstance(context, settings.optString("token"), false);
	}

	@Override
	public void track(String event, Properties properties) {
		mMixpanel.track(event, properties);
	}

	@Override
	public void screen(String screenName) {
		mMixpanel.track("Viewed " + screenName + " Screen");
	}
}
