/*
 * Tells tablets apart: true when the smallest screen width is at least 600dp.
 */
package com.zalnovio.app;

import android.content.res.Resources;

public class DeviceSettings {
	public static boolean isTablet() {
		return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
