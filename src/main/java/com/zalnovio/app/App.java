/*
 * Prepares process-wide state at app start: PreferencesWrapper gets its preferences, then
 * localization and analytics objects are registered in Injector under their interfaces for later
 * inject calls.
 */
package com.zalnovio.app;

import android.app.Application;

import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.appx.analytics.AnalyticsManager;
import com.zalnovio.appx.analytics.IAnalyticsManager;

public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		PreferencesWrapper.init(this);
		Injector.getInstance().register(ILocalization.class, new Localization(this));
		Injector.getInstance().register(IAnalyticsManager.class, new AnalyticsManager(this));
	}
}
