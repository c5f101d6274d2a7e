// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application's one Android Geocoder, which the search and location stand-ins answer from.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {
	private static Context application;
	private static Geocoder geocoder;

	public static void initialize(Context context) {
		if (application != context.getApplicationContext()) {	// one geocoder for the application, however often it is initialised
			application = context.getApplicationContext();
			geocoder = new Geocoder(application);
		}
	}

	public static Geocoder getGeocoder() {
		return geocoder;
	}
}
