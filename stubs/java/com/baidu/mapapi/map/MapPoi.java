// Stand-in for the Baidu map SDK: a place label of the base map that was tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {

	private final String name;
	private final LatLng position;

	MapPoi(String name, LatLng position) {
		this.name = name;
		this.position = position;
	}
}
