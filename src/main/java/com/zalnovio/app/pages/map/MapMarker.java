/*
 * Immutable map point with a title and address; Serializable so MapsWebViewFragment can keep
 * markers in its argument Bundle across recreation.
 */
package com.zalnovio.app.pages.map;

public class MapMarker implements java.io.Serializable {
	/**
	 * Passed unchanged as lat and lng to the web map and the geo URI.
	 */
	private final double mLatitude;
	private final double mLongitude;
	private final String mTitle;
	private final String mAddress;

	public MapMarker(double latitude, double longitude, String title, String address) {
		mLatitude = latitude;
		mLongitude = longitude;
		mTitle = title;
		mAddress = address;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getAddress() {
		return mAddress;
	}
}
