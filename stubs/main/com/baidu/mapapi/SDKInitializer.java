// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application's Android Geocoder, which the search stand-ins answer from.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {
	private static Geocoder geocoder;

	public static void initialize(Context context) {
		geocoder = new Geocoder(context.getApplicationContext());
	}

	public static Geocoder getGeocoder() {
		return geocoder;
	}
}
