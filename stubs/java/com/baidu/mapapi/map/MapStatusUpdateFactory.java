// Stand-in for the Baidu map SDK: builds camera changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Updates carry only centre and zoom, whereas the SDK's map status also holds rotation and
 * overlook.
 */
public class MapStatusUpdateFactory {

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, null);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng, zoom);
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status.target, status.zoom);
	}
}
