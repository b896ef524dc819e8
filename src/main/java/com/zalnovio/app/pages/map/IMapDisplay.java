package com.zalnovio.app.pages.map;

import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * Callers must check the result's type, because both kinds occur.
 */
public interface IMapDisplay {
	/** @return the Intent started on the activity or the Fragment to add to it; null without markers */
	Object showMap(FragmentActivity activity, String pageTitle, List<MapMarker> markers);
}
