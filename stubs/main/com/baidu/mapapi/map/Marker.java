// Stand-in for the Baidu map SDK's Marker: a placed marker keeping its options' position, icon, title and z-index.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	private final String title;
	private final int zIndex;

	Marker(LatLng position, BitmapDescriptor icon, String title, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.title = title;
		this.zIndex = zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public int getZIndex() {
		return zIndex;
	}
}
