/*
 * What code calls to record events and screens; App registers AnalyticsManager for it.
 */
package com.zalnovio.appx.analytics;

public interface IAnalyticsManager {
	void track(String event, Properties properties);

	void screen(String screenName);
}
