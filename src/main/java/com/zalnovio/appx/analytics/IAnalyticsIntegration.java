/*
 * One analytics backend that receives the events and screen names to send.
 */
package com.zalnovio.appx.analytics;

public interface IAnalyticsIntegration {
	void track(String event, Properties properties);

	void screen(String screenName);
}
