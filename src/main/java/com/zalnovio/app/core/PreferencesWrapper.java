/*
 * Static access to the default SharedPreferences; init must run first, which App.onCreate does.
 */
package com.zalnovio.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesWrapper {
	private static SharedPreferences mPreferences;
	/**
	 * One editor shared by every caller: changes staged for any key are written by whichever
	 * commit runs next.
	 */
	private static SharedPreferences.Editor mEditor;

	public static void init(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mEditor = mPreferences.edit();
	}

	public static boolean getBooleanValue(String key, boolean defaultValue) {
		return mPreferences.getBoolean(key, defaultValue);
	}

	public static String getStringValue(String key, String defaultValue) {
		return mPreferences.getString(key, defaultValue);
	}

	/**
	 * With commitNow false the value is only staged; getStringValue keeps returning the old value
	 * until a commit.
	 */
	public static void saveString(String key, String value, boolean commitNow) {
		mEditor.putString(key, value);
		if (commitNow) {
			commit();
		}
	}

	public static void removeValue(String key, boolean commitNow) {
		mEditor.remove(key);
		if (commitNow) {
			commit();
		}
	}

	public static void commit() {
		mEditor.commit();
	}
}
