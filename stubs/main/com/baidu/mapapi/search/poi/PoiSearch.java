// Stand-in for the Baidu search SDK's PoiSearch: answers a city keyword search from Android's Geocoder, on the main thread.
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class PoiSearch {
	private static final int PAGE_SIZE = 10;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Drops the listener: a search still under way answers no one. */
	public void destroy() {
		listener = null;
	}

	public boolean searchInCity(final PoiCitySearchOption option) {
		// Android's Geocoder has neither a city filter nor paging, unlike the SDK. The city is
		// only put before the keyword, and page 2 asks for 30 matches and keeps those after the
		// 20th.
		SDKInitializer.getGeocoder().getFromLocationName(option.city + option.keyword, PAGE_SIZE * (option.pageNum + 1), new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				answer(addresses.subList(Math.min(addresses.size(), PAGE_SIZE * option.pageNum), addresses.size()));
			}

			@Override
			public void onError(String message) {
				answer(Collections.<Address>emptyList());
			}
		});
		return true;
	}

	private void answer(List<Address> addresses) {
		final PoiResult result = new PoiResult();
		for (Address address : addresses) {
			PoiInfo poi = new PoiInfo();
			poi.name = address.getFeatureName();
			poi.address = address.getAddressLine(0);
			poi.location = new LatLng(address.getLatitude(), address.getLongitude());
			result.pois.add(poi);
		}
		if (result.pois.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}
}
