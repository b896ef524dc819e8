/*
 * Checks AnalyticsManager: settings served by a LocalServer select Mixpanel and its token and
 * events reach Mixpanel's server; tablets send nothing; the developer-mode switch turns sending
 * off and on.
 */
package com.zalnovio.appx.analytics;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zalnovio.app.LocalServer;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.data.initialization.DeveloperModeSettings;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final ArrayList<String> mSent = new ArrayList<String>();

	private void trackAndScreen(IAnalyticsManager manager) throws Exception {
		// put returns JSONObject, so the cast recovers the Properties it was called on.
		manager.track("Purchase", (Properties) new Properties().put("item", "book"));
		manager.screen("Home");
	}

	private void trackAndScreen() throws Exception {
		// A manager with one integration that only records names, showing whether anything is
		// forwarded.
		trackAndScreen(new AnalyticsManager(mApp, new ArrayList<IAnalyticsIntegration>(List.of(new IAnalyticsIntegration() {
			public void track(String event, Properties properties) {
				mSent.add(event);
			}

			public void screen(String screenName) {
				mSent.add(screenName);
			}
		}))));
	}

	@Test
	public void servedSettingsSendEventsThroughMixpanel() throws Exception {
		LocalServer server = new LocalServer("{\"integrations\":{\"Mixpanel\":{\"token\":\"tok\"},\"Segment\":{}}}");
		MixpanelAPI mixpanel = MixpanelAPI.getInstance(mApp, "tok", false);
		// Same token, so the integration later built from the settings gets this instance and
		// sends to the local server.
		mixpanel.setServerURL(server.url(""));
		AnalyticsManager manager = new AnalyticsManager(mApp, server.url("/settings"));
		// The warning for the unknown integration entry shows the settings were fetched and
		// handled.
		LocalServer.await(() -> ShadowLog.getLogsForTag("AnalyticsManager").stream().anyMatch(log -> log.msg.equals("Unknown analytics integration: Segment")));
		trackAndScreen(manager);
		// Sends queued events now instead of at Mixpanel's next scheduled flush.
		mixpanel.flush();
		// substring(18) skips "/track/?ip=1 data=", leaving the base64 batch that LocalServer
		// already URL-decoded.
		LocalServer.await(() -> server.requests.stream().filter(request -> request.startsWith("/track/?ip=1 data="))
				.map(request -> new String(Base64.getDecoder().decode(request.substring(18)), UTF_8))
				.anyMatch(sent -> sent.contains("\"event\":\"Purchase\"") && sent.contains("\"item\":\"book\"") && sent.contains("\"event\":\"Viewed Home Screen\"")));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletsSendNothing() throws Exception {
		trackAndScreen();
		assertEquals(List.of(), mSent);
	}

	@Test
	public void developerModeSwitchDecides() throws Exception {
		PreferencesWrapper.saveString(DeveloperModeSettings.ANALYTICS_ENABLED, "false", true);
		trackAndScreen();
		assertEquals(List.of(), mSent);
		PreferencesWrapper.saveString(DeveloperModeSettings.ANALYTICS_ENABLED, "true", true);
		trackAndScreen();
		// After "false" nothing arrived; after "true" both the event and the screen name did.
		assertEquals(List.of("Purchase", "Home"), mSent);
	}
}
