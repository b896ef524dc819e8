/*
 * Holds Feature, a string setting read as text or as a number.
 */
package com.zalnovio.app.data;

public interface IAppData {

	class Feature {
		private final String mValue;

		public Feature(String value) {
			mValue = value;
		}

		public int getIntValue() {
			// Throws NumberFormatException unless the value is a decimal integer such as "3".
			return Integer.parseInt(mValue);
		}

		public String getStringValue() {
			return mValue;
		}
	}
}
