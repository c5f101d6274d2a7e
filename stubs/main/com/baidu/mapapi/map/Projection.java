// Stand-in for the Baidu map SDK's Projection: converts between screen points and coordinates (Mercator scale at the map centre).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, status.zoom));
	}

	private double cos() {
		return Math.cos(Math.toRadians(status.target.latitude));
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = degreesPerPixel();
		return new LatLng(status.target.latitude - (point.y - height / 2) * scale * cos(),
				status.target.longitude + (point.x - width / 2) * scale);
	}

	/**
	 * Package-private here, whereas the SDK's Projection gives apps toScreenLocation too.
	 */
	Point toScreenLocation(LatLng latLng) {
		double scale = degreesPerPixel();
		return new Point((int) (width / 2 + (latLng.longitude - status.target.longitude) / scale),
				(int) (height / 2 - (latLng.latitude - status.target.latitude) / (scale * cos())));
	}
}
