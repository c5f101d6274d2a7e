// Stand-in for the Baidu search SDK's RoutePlanSearch: answers a driving search with one straight route from start to end, on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds one straight step from start to end without querying Baidu's route service; if either
	 * end has no location, the result is RESULT_NOT_FOUND.
	 */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		if (option.from.location == null || option.to.location == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.lines.add(new DrivingRouteLine(Collections.singletonList(new DrivingRouteLine.DrivingStep(
					RouteNode.location(option.from.location), RouteNode.location(option.to.location)))));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}
}
