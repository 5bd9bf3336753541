/*
 * Builds a full-size Baidu MapView, marks the position held in App.me.earth_lat and
 * App.me.earth_lnt as the device location, and centres the map there at zoom 16. The position is
 * read once in the constructor, so later changes to it don't move the map. onAttach and onDetach
 * forward to the MapView's onResume and onPause, so the map runs only while its view is attached.
 */
package com.zentevex.october.fragments;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zentevex.october.App;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.ViewController;

/**
 * 测试页的地图：以当前定位为中心显示百度地图
 */
public class MapViewController extends ViewController implements CustomNavView.ICustomNavBar {

	private MapView mapView;

	public MapViewController(ViewGroup container) {
		super(container);
		mapView = new MapView(mContext);
		mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setView(mapView);
		BaiduMap baiduMap = mapView.getMap();
		// The location layer is switched on first, so the location data set next is drawn as a
		// marker.
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMyLocationData(new MyLocationData.Builder()
				.latitude(App.me.earth_lat)
				.longitude(App.me.earth_lnt)
				.build());
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
		// The centre is applied as a separate status update after the zoom, using the same
		// coordinates as the marker.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(App.me.earth_lat, App.me.earth_lnt)));
	}

	@Override
	public void customNavBar(CustomNavView navView) {
		// The bar is reset before the title is set, so this page starts from the bar's default
		// state.
		navView.reset();
		navView.getTitleView().setText("地图");
	}

	@Override
	public void onAttach(View view) {
		super.onAttach(view);
		// Each attach resumes the map, and each detach pauses it again.
		mapView.onResume();
	}

	@Override
	public void onDetach(View view) {
		super.onDetach(view);
		mapView.onPause();
	}
}
