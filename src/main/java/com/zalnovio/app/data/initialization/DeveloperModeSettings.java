/*
 * Reads the developer-mode analytics switch stored in preferences.
 */
package com.zalnovio.app.data.initialization;

import com.zalnovio.app.core.PreferencesWrapper;

/** Developer mode's analytics switch, kept in preferences as "true" or "false". */
public class DeveloperModeSettings {
	public static final String ANALYTICS_ENABLED = "developer_mode_analytics_enabled";
	private static final DeveloperModeSettings sInstance = new DeveloperModeSettings();

	public static DeveloperModeSettings getInstance() {
		return sInstance;
	}

	public boolean isAnalyticsEnabledParameterOverridden() {
		// True for any stored value, even one that does not parse as true.
		return PreferencesWrapper.getStringValue(ANALYTICS_ENABLED, null) != null;
	}

	public boolean isAnalyticsEnabled() {
		// Case-insensitive "true" only: "TRUE" gives true, "yes" or a missing value false, so
		// check the override first.
		return Boolean.parseBoolean(PreferencesWrapper.getStringValue(ANALYTICS_ENABLED, null));
	}
}
