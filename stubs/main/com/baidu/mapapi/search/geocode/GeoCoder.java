// Stand-in for the Baidu search SDK's GeoCoder: answers reverse geocoding from Android's Geocoder, on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Drops the listener: a search still under way answers no one. */
	public void destroy() {
		listener = null;
	}

	/**
	 * Only reverse lookup exists here: there is no geocode(GeoCodeOption), which the SDK has, so
	 * the listener's onGetGeoCodeResult is never called.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		SDKInitializer.getGeocoder().getFromLocation(option.location.latitude, option.location.longitude, 1, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				answer(addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0));
			}

			@Override
			public void onError(String message) {
				answer(null);
			}
		});
		return true;
	}

	private void answer(String address) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.address = address;
		if (address == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}
}
