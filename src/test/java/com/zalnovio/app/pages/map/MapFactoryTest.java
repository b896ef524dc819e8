/*
 * Checks the map displays MapFactory returns for a provider setting: "3" gives a WebView fragment
 * holding every marker and the key, rebuilt after recreation; "0" gives a geo Intent for the first
 * marker, also started.
 */
package com.zalnovio.app.pages.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.zalnovio.app.MainActivity;
import com.zalnovio.app.data.IAppData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapFactoryTest {
	/**
	 * One activity for all checks; setup runs it through create, start and resume.
	 */
	private final ActivityController<MainActivity> mController = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity mActivity = mController.get();
	private final List<MapMarker> mMarkers = Arrays.asList(new MapMarker(52.5, 13.4, "Shop", "Main St"), new MapMarker(48.1, 11.6, "Depot", "Side St"));

	private Object showMap(String provider) {
		// The second Feature is the map API key, seen in the page as key=KEY1.
		return MapFactory.getMapDisplayInstance(new IAppData.Feature(provider), new IAppData.Feature("KEY1"), mActivity).showMap(mActivity, "Stores", mMarkers);
	}

	@Test
	public void webMapShowsEveryMarkerAlsoAfterRotation() {
		Fragment map = (Fragment) showMap("3");
		// commitNow creates the fragment's view at once so its WebView can be read right after.
		mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
		String page = shadowOf((WebView) map.getView()).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("js?key=KEY1&"));
		assertTrue(page.contains("[{\"lat\":52.5,\"lng\":13.4,\"title\":\"Shop\",\"address\":\"Main St\"},"
				+ "{\"lat\":48.1,\"lng\":11.6,\"title\":\"Depot\",\"address\":\"Side St\"}]"));
		// recreate destroys and rebuilds the activity; the restored fragment must load the
		// identical page from its arguments.
		Fragment restored = mController.recreate().get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertEquals(page, shadowOf((WebView) restored.getView()).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void externalMapOpensTheFirstMarker() {
		Intent intent = (Intent) showMap("0");
		// The label follows the coordinates in parentheses; the comma is encoded as %2C.
		assertEquals("geo:52.5,13.4?q=52.5%2C13.4(Shop)", intent.getDataString());
		assertEquals(intent, shadowOf(mActivity).getNextStartedActivity());
		// With no markers showMap returns null, as IMapDisplay states.
		assertNull(MapFactory.getExternalMapDisplay().showMap(mActivity, "Stores", new ArrayList<MapMarker>()));
	}
}
