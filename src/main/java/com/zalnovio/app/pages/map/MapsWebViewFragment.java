/*
 * Shows markers on a Google Maps page in a WebView. The constructor stores markers and API key in
 * the arguments; onCreateView turns them into PAGE and loads it, so a fragment recreated after
 * rotation renders the same page.
 */
package com.zalnovio.app.pages.map;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalnovio.app.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsWebViewFragment extends Fragment {
	private static final String TAG = "MapsWebViewFragment";
	/**
	 * String.format template: the first %s takes the marker JSON array, the second the API key; %%
	 * yields a literal % in the CSS.
	 */
	private static final String PAGE = "<html><head><meta name='viewport' content='initial-scale=1.0'>"
			+ "<style>html,body,#map{height:100%%;margin:0}</style></head><body><div id='map'></div><script>"
			+ "var markers=%s;function initMap(){var map=new google.maps.Map(document.getElementById('map'));"
			+ "var bounds=new google.maps.LatLngBounds();var info=new google.maps.InfoWindow();"
			+ "markers.forEach(function(m){var marker=new google.maps.Marker({position:m,map:map,title:m.title});"
			+ "bounds.extend(marker.getPosition());marker.addListener('click',function(){"
			+ "info.setContent('<b>'+m.title+'</b><br>'+m.address);info.open(map,marker);});});map.fitBounds(bounds);}"
			+ "</script><script async src='https://maps.googleapis.com/maps/api/js?key=%s&callback=initMap'></script></body></html>";

	/**
	 * The framework recreates fragments with this constructor and restores the saved arguments.
	 */
	public MapsWebViewFragment() {
	}

	public MapsWebViewFragment(List<MapMarker> markers, String apiKey) {
		Bundle args = new Bundle();
		// Copied into an ArrayList because the Bundle needs a Serializable value and the caller's
		// List need not be one.
		args.putSerializable("markers", new ArrayList<MapMarker>(markers));
		args.putString("apiKey", apiKey);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		JSONArray markers = new JSONArray();
		try {
			// E.g. (52.5, 13.4, "Shop", "Main St") becomes
			// {"lat":52.5,"lng":13.4,"title":"Shop","address":"Main St"}, the key order
			// MapFactoryTest matches.
			for (MapMarker marker : (List<MapMarker>) getArguments().getSerializable("markers")) {
				markers.put(new JSONObject().put("lat", marker.getLatitude()).put("lng", marker.getLongitude())
						.put("title", marker.getTitle()).put("address", marker.getAddress()));
			}
		} catch (JSONException e) {
			// put throws for NaN or infinite coordinates; markers added before it stay and the
			// page still loads.
			Utils.Log.e(TAG, "Invalid marker", e);
		}
		String page = String.format(PAGE, markers, Uri.encode(getArguments().getString("apiKey")));
		webView.loadDataWithBaseURL("https://maps.googleapis.com/", page, "text/html", "utf-8", null);
		return webView;
	}
}
