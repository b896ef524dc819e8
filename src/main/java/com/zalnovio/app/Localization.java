/*
 * Fills placeholders by looking up each name among the app's string resources at call time; text
 * without placeholders comes back unchanged.
 */
package com.zalnovio.app;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Localization implements ILocalization {
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\$(\\w+)\\}");
	private final Context mContext;

	public Localization(Context context) {
		mContext = context;
	}

	@Override
	public String getTranslatedString(String text, Object[] formatArgs, String fallback) {
		Matcher matcher = PLACEHOLDER.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			int id = mContext.getResources().getIdentifier(matcher.group(1), "string", mContext.getPackageName());
			// getIdentifier gives 0 for an unknown name; e.g. with resource greeting "Hello %s"
			// and formatArgs {"world"}, "{$greeting}!" becomes "Hello world!".
			String translated = id != 0 ? mContext.getString(id, formatArgs) : (fallback != null ? fallback : "");
			// quoteReplacement keeps $ and \ in a translation literal rather than read as group
			// references.
			matcher.appendReplacement(result, Matcher.quoteReplacement(translated));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
