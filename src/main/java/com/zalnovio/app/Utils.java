/*
 * Static helpers: thin wrappers over android.util.Log and a blank-string test.
 */
package com.zalnovio.app;

public class Utils {

	public static class Log {
		private static final String APP_TAG = "Zalnovio";

		/**
		 * Asks about the fixed app tag at INFO level, whatever tag the caller then logs under.
		 */
		public static boolean isLoggable() {
			return android.util.Log.isLoggable(APP_TAG, android.util.Log.INFO);
		}

		public static void i(String tag, String msg) {
			android.util.Log.i(tag, msg);
		}

		public static void v(String tag, String msg) {
			android.util.Log.v(tag, msg);
		}

		public static void w(String tag, String msg) {
			android.util.Log.w(tag, msg);
		}

		public static void e(String tag, String msg) {
			android.util.Log.e(tag, msg);
		}

		public static void e(String tag, String msg, Throwable throwable) {
			android.util.Log.e(tag, msg, throwable);
		}
	}

	public static class Strings {
		/**
		 * True for null, empty or whitespace-only input, e.g. " \t".
		 */
		public static boolean isBlankString(String s) {
			return s == null || s.trim().isEmpty();
		}
	}
}
