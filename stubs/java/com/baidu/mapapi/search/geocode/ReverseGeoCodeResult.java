// Stand-in for the Baidu map SDK: the address of a point and the places near it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {

	private final LatLng location;
	private final String address;
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(LatLng location, String address, List<PoiInfo> poiList) {
		this.location = location;
		this.address = address;
		this.poiList = poiList;
	}

	public String getAddress() {
		return address;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
