// Stand-in for the Baidu map SDK's DistanceUtil: the great-circle distance in metres (-1 when a point is missing).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
	private static final double EARTH_RADIUS = 6378137.0;

	public static double getDistance(LatLng p1, LatLng p2) {
		if (p1 == null || p2 == null) {
			return -1;
		}
		double lat1 = Math.toRadians(p1.latitude), lat2 = Math.toRadians(p2.latitude);
		double sinLat = Math.sin((lat2 - lat1) / 2), sinLng = Math.sin(Math.toRadians(p2.longitude - p1.longitude) / 2);
		double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
		a = Math.min(1, Math.max(0, a));
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
