// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom, or a box to fit (unset parts keep the current status).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	MapStatus applyTo(MapStatus status, int width, int height) {
		if (bounds == null) {
			return new MapStatus(target != null ? target : status.target, zoom > 0 ? zoom : status.zoom);
		}
		LatLng center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2, (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
		double span = Math.max(bounds.northeast.longitude - bounds.southwest.longitude,
				(bounds.northeast.latitude - bounds.southwest.latitude) / Math.cos(Math.toRadians(center.latitude)));
		float fit = width > 0 && height > 0 && span > 0 ? (float) (Math.log(360 * Math.min(width, height) / (256 * span)) / Math.log(2)) : status.zoom;
		return new MapStatus(center, Math.min(21, fit));
	}
}
