// Stand-in for the Baidu map SDK's LatLngBounds: the smallest box holding some points.
package com.baidu.mapapi.model;

/**
 * Keeps only the two corners; the SDK's LatLngBounds also offers contains and getCenter.
 */
public final class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	private LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public static final class Builder {
		private double north = -Double.MAX_VALUE, east = -Double.MAX_VALUE, south = Double.MAX_VALUE, west = Double.MAX_VALUE;

		public Builder include(LatLng point) {
			north = Math.max(north, point.latitude);
			south = Math.min(south, point.latitude);
			east = Math.max(east, point.longitude);
			west = Math.min(west, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
		}
	}
}
