package com.zalnovio.app;

/**
 * App registers Localization in Injector under this interface.
 */
public interface ILocalization {
	/** Replaces each {$Name} in text by the string resource Name, formatted with formatArgs; fallback (null: "") where there is none. */
	String getTranslatedString(String text, Object[] formatArgs, String fallback);
}
