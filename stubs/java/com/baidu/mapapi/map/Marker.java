// Stand-in for the Baidu map SDK: a marker overlay at a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final LatLng position;
	BitmapDescriptor icon;
	private final String title;

	Marker(LatLng position, BitmapDescriptor icon, String title) {
		this.position = position;
		this.icon = icon;
		this.title = title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}
}
