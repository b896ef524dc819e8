/*
 * Chooses and builds a way to show a list of map markers, with each strategy implementing
 * IMapDisplay.showMap. getMapDisplayInstance reads the provider number and API key from app
 * features and returns either an in-app web view fragment or an external map launcher, and it
 * forces the web view on Android O and older. The external strategy passes only the first marker
 * to whatever app handles a geo URI. The activity-based strategy packs every marker into parallel
 * array extras for a screen that a subclass chooses. showMap returns the Intent it launched, a
 * fragment, or null when nothing was shown.
 */
package com.zalnovio.app.pages.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.zalnovio.app.Utils;
import com.zalnovio.app.data.IAppData;

import java.util.List;

public abstract class MapFactory {

	/**
	 * Subclasses only supply the target Intent, while packing the markers, setting the extras and
	 * launching are shared here.
	 */
	private abstract static class ShowMapActivity implements IMapDisplay {
		
		@Override
		public Object showMap(FragmentActivity activity, String pageTitle, List<MapMarker> markers) {
			Intent mapIntent = null;
			
			if (markers != null && activity != null) {
			
				int size = markers.size();
				// An empty list launches nothing and returns null, the same as a null list or a
				// null activity.
				if (size > 0) {
					
					double[] lat = new double[size];
					double[] lon = new double[size];
					String[] title = new String[size];
					String[] address = new String[size];
					
					// The four arrays are parallel: index i of each holds marker i, so a receiver
					// must read all of them by the same index.
					for (int i = 0; i < size; i++) {
						MapMarker marker = markers.get(i);
						lat[i] = marker.getLatitude();
						lon[i] = marker.getLongitude();
						title[i] = marker.getTitle();
						address[i] = marker.getAddress();
					}
					
				
					mapIntent = getMapIntent(activity);
					mapIntent.putExtra("location_lat", lat);
					mapIntent.putExtra("location_lon", lon);
					mapIntent.putExtra("title_key", title);
					mapIntent.putExtra("address_key", address);
					if(pageTitle != null) {
						mapIntent.putExtra("page_title", pageTitle);
					}
					
					// This uses request code 77, the same code the external map launch uses.
					activity.startActivityForResult(mapIntent, 77);
				}
			}
			
			return mapIntent;
		}

		protected abstract Intent getMapIntent(FragmentActivity activity);
	}
	
	private static class ShowExternalMap implements IMapDisplay {
		
		@Override
		public Object showMap(FragmentActivity activity, String pageTitle, List<MapMarker> markers) {
			
			Intent ret = null;
			
			// Only the first marker is shown and any others are ignored, because a geo URI holds a
			// single point.
			if (markers != null && markers.size() > 0) {
				MapMarker mapMarker = markers.get(0);
								
				StringBuilder uriString = new StringBuilder("geo:" + mapMarker.getLatitude() + "," + mapMarker.getLongitude());
				String title = mapMarker.getTitle();
				// A label is added only for a non-blank title. For example, lat 1.5, lon 2.5 and
				// title Cafe give geo:1.5,2.5?q= followed by the encoded text 1.5,2.5(Cafe).
				if (title != null && !Utils.Strings.isBlankString(title)) {
					String query = mapMarker.getLatitude() + "," + mapMarker.getLongitude() + "(" + title + ")";
					// Encoding stops spaces or reserved characters in the title from breaking the
					// URI.
					String encodedQuery = Uri.encode(query);
					uriString.append("?q=").append(encodedQuery);
				}
				
				Uri uri = Uri.parse(uriString.toString());	
				
				ret = new Intent(android.content.Intent.ACTION_VIEW, uri);
				
				activity.startActivityForResult(ret, 77);
			}
			
			return ret;		
		}
	}
	
	private static class ShowWebViewMap implements IMapDisplay {
		
		private String mApiKey;
		
		public ShowWebViewMap(String apiKey) {
			mApiKey = apiKey;
		}
		
		@Override
		public Object showMap(FragmentActivity activity, String pageTitle, List<MapMarker> markers) {
			// Nothing is launched here, and the activity and page title are not used; the caller
			// gets a fragment that it must attach itself.
			return new MapsWebViewFragment(markers, mApiKey);
		}
		
	}
	
	public static IMapDisplay getMapDisplayInstance(final IAppData.Feature mapProvider, final IAppData.Feature mapApiKey, Context context) {
		int providerId = mapProvider.getIntValue();
		String apiKey = mapApiKey.getStringValue();
		
		// Devices up to Android O always use the web view map.
		mapsV2ManifestCheck(context);
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.O) {
			providerId = 3;
		}
		// On newer devices only provider 3 selects the web view, while 0 and any other value fall
		// through to the external map.
		switch (providerId) {
			case 3:
				return new ShowWebViewMap(apiKey);
			case 0:
				return new ShowExternalMap();
			default:
				return new ShowExternalMap();
		}
	}
	
	/**
	 * Checks whether the manifest declares a real Maps v2 API key.
	 **/
	private static boolean mapsV2ManifestCheck(Context context) {
    	try {
    		ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    		String mapV2Key = ai.metaData.getString("com.google.android.maps.v2.API_KEY");
    		// A key counts only if it is non-blank and differs from the literal
    		// GOOGLE_MAPS_V2_API.
    		if(!Utils.Strings.isBlankString(mapV2Key) 
    		   && !mapV2Key.equals("GOOGLE_MAPS_V2_API")) {
    			Utils.Log.v("devuser: maps 2 api key", "present");
    			return true;
    		}
    	} catch (PackageManager.NameNotFoundException e) {
    		// A missing package is logged and then reported as no key.
    		Utils.Log.e(MapFactory.class.getName(), "Exception: PackageManager.NameNotFoundException");
    	}
		return false;
	}
	
	/**
	 * This skips the feature lookup and the version check and always gives the geo-URI launcher.
	 */
	public static IMapDisplay getExternalMapDisplay() {
		return new ShowExternalMap();
	}
}
