/*
 * Reads coordinates and address strings from the launching Intent, fills the header and two text
 * views, and centres the map on that point at zoom 16 with a single marker. The map view's
 * lifecycle follows the activity's onResume, onPause and onDestroy.
 */
package com.zentevex.october.activity.show;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.PublicHeader;

/**
 * 活动或公益秀的地点：地图上标出 lat/lng，下方显示地址（address_area 有值时放在详细地址前）
 */
public class LocationMapActivity extends ExActivity {

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_activity_location_map);
		PublicHeader publicHeader = (PublicHeader) findViewById(R.id.public_header);
		publicHeader.getTitleView().setText("位置");
		publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
		publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Missing extras default to 0, which puts the marker at latitude 0, longitude 0.
		double lat = getIntent().getDoubleExtra("lat", 0);
		double lng = getIntent().getDoubleExtra("lng", 0);
		String address = getIntent().getStringExtra("address");
		String detail = getIntent().getStringExtra("address_detail");
		// A non-empty address_area is put before address_detail, and a null detail counts as
		// empty; for example, area "A" and detail "B" show "AB".
		String area = getIntent().getStringExtra("address_area");
		((TextView) findViewById(R.id.tvAddress)).setText(address);
		((TextView) findViewById(R.id.tvAddressDetail)).setText(TextUtils.isEmpty(area) ? detail : area + (detail == null ? "" : detail));

		mapView = (MapView) findViewById(R.id.mapView);
		mapView.showZoomControls(false);
		BaiduMap baiduMap = mapView.getMap();
		LatLng point = new LatLng(lat, lng);
		// The zoom is applied first, and then the next update moves the centre to the point.
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		baiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_green)).title(address));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView's own lifecycle methods must be forwarded from the activity for the map to pause
		// and resume with it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before super.onDestroy, while the activity is still intact.
		mapView.onDestroy();
		super.onDestroy();
	}
}
