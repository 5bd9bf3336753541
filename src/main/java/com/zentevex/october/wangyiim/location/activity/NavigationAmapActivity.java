/*
 * Shows a Baidu map centered on a destination passed in through start, marks it with a labeled
 * custom pin, and lets the user send a location back through a static LocationProvider.Callback.
 * onCreate reads the destination extras and passes them through BaiduAndGPS. It then adds the
 * marker and starts a LocationClient whose listener later overwrites earth_lat and earth_lnt with
 * each device fix. A GeoCoder reverse-geocodes the destination once, then the map center whenever
 * a pan or zoom finishes, and keeps only the newest address in addressInfo. Clicking the right
 * action-bar text runs sendLocation, which reports the current earth_lat and earth_lnt, converted
 * back through BaiduAndGPS, with that address, and then the activity finishes.
 */
package com.zentevex.october.wangyiim.location.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.coorchice.library.SuperTextView;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.common.activity.UI;
import com.zentevex.october.R;
import com.zentevex.october.util.BaiduAndGPS;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

public class NavigationAmapActivity extends UI implements
		OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener,
		View.OnClickListener {

	/**
	 * Static so start can hand it to the instance it launches; a later call to start replaces it.
	 */
	private static LocationProvider.Callback callback;
	private BaiduMap mBaiduMap;
	private ImageView pinView;
	private View pinInfoPanel;

	private GeoCoder geoCoder;

	private Button btnMyLocation;

	private LatLng myLoc;// 获取标注点的经纬度
	private TextView pinInfoTextView;
	private String addressInfo;
	private String cacheAddressInfo;
	private double cacheLatitude = -1;
	private double cacheLongitude = -1;
	//带过来的地址和经纬度
	private double earth_lat;
	/**
	 * earth_lat and earth_lnt first hold the converted destination, then each device fix from the
	 * location listener; sendLocation and getStaticMapUrl read whatever they hold at that moment.
	 */
	private double earth_lnt;
	private String desAddressInfo;

	private boolean locating = true;

	/**
	 * These start empty, so the first fix whose province, city or district is non-empty gets
	 * stored.
	 */
	private String Loc_Province = "";
	private String Loc_City = "";
	private String Loc_District = "";

	DialogPublicHeader publicHeader;

	private TextView sendButton;
	// 定位相关
	private LocationClient mLocationClient;// 定位服务的客户端
	private BDLocationListener appLocListener;// 定位请求的回调函数

	/**
	 * Stores the callback before launching, so onCreate and sendLocation of the new instance see
	 * it. The destination's GPS coordinates and address go in the extras that onCreate reads.
	 */
	public static void start(Context context, LocationProvider.Callback callback,
			double latitude, double longitude, String address) {
		NavigationAmapActivity.callback = callback;
		context.startActivity(new Intent(context,
				NavigationAmapActivity.class).putExtra("latitude", latitude)
				.putExtra("longitude", longitude).putExtra("address", address));
	}

	private MapView mMapView; // 百度地图控件

	@Override
	protected void onDestroy() {
		// geoCoder stays null when the destination was zero and the map never finished a move,
		// hence its null check; the map view is destroyed before super.onDestroy.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view_amap_navigation_layout);
		appLocListener = new GetPositionBDLocationListener();
		// 4.4及以上版本设置透明状态栏
	      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	    	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	      }
		// 判断屏幕分辨率
		if (UiCommon.widthPixels == 320) {
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			UiCommon.widthPixels = dm.widthPixels;
		}
	      
	      //设置标题内容
	      publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
	      publicHeader.reset();
	      publicHeader.getTitleView().setText("地图");
	      publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
	      publicHeader.getTv_return().setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					NavigationAmapActivity.this.finish();
				}
			});
	      publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					NavigationAmapActivity.this.finish();
				}
			});
		// The listener is registered and the options set before start, so the first fix already
		// uses the 10-second, bd09ll configuration.
		mLocationClient = new LocationClient(this);
		// 注册定位监听
		mLocationClient.registerLocationListener(appLocListener);
		initLocationConfig();
		// 启动定位
		mLocationClient.start();

		mMapView = (MapView) findViewById(R.id.autonavi_mapView);
		mBaiduMap = mMapView.getMap();
		// Hides the map's second child only when it is an ImageView or ZoomControls; any other
		// view at that index is left visible.
		View child = mMapView.getChildAt(1);
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}

		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		// 开启定位功能
		mBaiduMap.setMyLocationEnabled(true);
		// Zoom 19 here matches the zoom_level extra that sendLocation writes.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19);
		mBaiduMap.setMapStatus(msu);
		// 跳转到相应经纬度地址
		Intent intent = getIntent();
		// Missing extras default to -100 before the conversion.
		earth_lat = intent.getDoubleExtra("latitude", -100);
		earth_lnt = intent.getDoubleExtra("longitude", -100);
		//转成百度坐标
		Double newlat = BaiduAndGPS.getBaiLat(earth_lnt, earth_lat);
		Double newlnt = BaiduAndGPS.getBaiLnt(earth_lnt, earth_lat);
		earth_lat = newlat;
		earth_lnt = newlnt;
		desAddressInfo = intent.getStringExtra("address");
		
		// 添加覆盖物
		LatLng tempLoc = new LatLng(earth_lat, earth_lnt);
		//自定义覆盖物效果
		View view = LayoutInflater.from(NavigationAmapActivity.this).inflate(R.layout.dingwei_activity, null);
		SuperTextView address_name = (SuperTextView) view.findViewById(R.id.address_name);
		address_name.setText(desAddressInfo);
		// fromView renders the inflated layout into the icon, so the address has to be set on
		// address_name before this call.
		BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
		OverlayOptions pin = new MarkerOptions().position(tempLoc).icon(bd).title(desAddressInfo);
		mBaiduMap.addOverlay(pin);

		// A zero latitude or longitude skips centering and the first reverse geocode; geoCoder is
		// then created later by onMapStatusChangeFinish.
		if (earth_lat != 0.0 && earth_lnt != 0.0) {
			MyLocationData locData = new MyLocationData.Builder()
					.latitude(earth_lat).longitude(earth_lnt).build();
			MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

			myLoc = new LatLng(earth_lat, earth_lnt);
			// isFirst is still true here, so the map centers on the destination and its address is
			// requested once; clearing it stops locationData from repeating this.
			if (isFirst) {
				LatLng ll = new LatLng(earth_lat, earth_lnt);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				geoCoder = GeoCoder.newInstance();
				ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
				reverseGeoCodeOption.location(new LatLng(earth_lat, earth_lnt));
				geoCoder.reverseGeoCode(reverseGeoCodeOption);
				geoCoder.setOnGetGeoCodeResultListener(NavigationAmapActivity.this);
				isFirst = false;
			}
		}
		mBaiduMap.setOnMapStatusChangeListener(this);
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			public void onMapLoaded() {
			}
		});
	}

	/**
	 * 位置更新监听器 bdloction 端位置的一切变动都会在此体现
	 */
	private class GetPositionBDLocationListener implements BDLocationListener {
		/**
		 * Province, city and district are refreshed together whenever any one of them differs; the
		 * coordinates are overwritten on every non-null fix, replacing the destination.
		 */
		public void onReceiveLocation(BDLocation location) {
			if (location != null
					&& (Loc_Province == null
					|| !Loc_Province.equals(location
							.getAddress().province)
					|| Loc_City == null
					|| !Loc_City.equals(location
							.getAddress().city)
					|| Loc_District == null
					|| !Loc_District.equals(location
							.getAddress().district))) {
				Loc_Province = location
						.getAddress().province;
				Loc_City = location
						.getAddress().city;
				Loc_District = location
						.getAddress().district;

			}
			if (location != null) {
				earth_lat= location.getLatitude();
				earth_lnt = location.getLongitude();

			}

		}

	}

	/**
	 * 初始化定位信息，并设置更新频率
	 */
	private void initLocationConfig() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// 高精度模式=GPS+WiFi+基站定位，仅gps=GPS模式，仅网络=WiFi+基站定位
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		// 10 * 1000 = 10000 ms, so fixes arrive about every 10 seconds.
		int span = 10 * 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间（大于1000ms时有效）
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(false);// 可选，默认false，设置是否当GPS有效时按照1S
										// 1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果
		// 可以在BDLocation.getLocationDescribe里得到
		option.setIgnoreKillProcess(true);// 可选，默认true，定位SDK内部是一个serivce，
		// 并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		mLocationClient.setLocOption(option);// 设置定位参数
	}

	/**
	 * 设置要显示的数据
	 */
	private void locationData() {
		// Unlike onCreate, this also pushes the point into the map's my-location layer; centering
		// and reverse geocoding happen only while isFirst is still true.
		if (earth_lat != 0.0 && earth_lnt != 0.0) {
			MyLocationData locData = new MyLocationData.Builder()
					.latitude(earth_lat).longitude(earth_lnt).build();
			mBaiduMap.setMyLocationData(locData);
			myLoc = new LatLng(earth_lat, earth_lnt);
			if (isFirst) {
				LatLng ll = new LatLng(earth_lat, earth_lnt);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				geoCoder = GeoCoder.newInstance();
				ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
				reverseGeoCodeOption.location(new LatLng(earth_lat, earth_lnt));
				geoCoder.reverseGeoCode(reverseGeoCodeOption);
				geoCoder.setOnGetGeoCodeResultListener(NavigationAmapActivity.this);
				isFirst = false;
			}
		}
	}

	/**
	 * Shared by onCreate and locationData so the initial centering and geocode run once per
	 * instance.
	 */
	private boolean isFirst = true;

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus, int onTouch) {
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// Each finished pan or zoom reverse-geocodes the new center, so addressInfo follows the
		// map center rather than earth_lat and earth_lnt.
		LatLng cenpt = mapStatus.target;
		// Created here when onCreate skipped it because of a zero destination.
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(NavigationAmapActivity.this);
		}
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(cenpt));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

	/**
	 * Each result replaces addressInfo, so the last reverse geocode to answer decides the address
	 * that is sent.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// 反Geo搜索
		addressInfo = result.getAddress();
	}

	/**
	 * For example, earth_lat 39.9 and earth_lnt 116.4 put the marker at 39.9,116.4; these are the
	 * unconverted field values, unlike the extras in sendLocation.
	 */
	private String getStaticMapUrl() {
		// 生成静态地图图片url
		return "http://maps.google.cn/maps/api/staticmap?size=200x100&zoom=13&markers=color:red|label:YourPosition|"
				+ earth_lat + "," + earth_lnt + "&maptype=roadmap&sensor=false&format=jpg";
	}

	private void sendLocation() {
		Intent intent = new Intent();
		// The extras get coordinates back through BaiduAndGPS.getLat and getLnt, each called with
		// longitude first.
		intent.putExtra("latitude", BaiduAndGPS.getLat(earth_lnt, earth_lat));
		intent.putExtra("longitude", BaiduAndGPS.getLnt(earth_lnt, earth_lat));
		// An empty or null address falls back to the location_address_unkown string, and the
		// callback receives that same value.
		addressInfo = TextUtils.isEmpty(addressInfo) ? getString(R.string.location_address_unkown)
				: addressInfo;
		intent.putExtra("address", addressInfo);
		intent.putExtra("zoom_level", 19.0f);
		intent.putExtra("img_url", getStaticMapUrl());

		if (callback != null) {
			// The callback receives longitude first, then latitude, converted back from Baidu
			// coordinates like the extras.
			callback.onSuccess(BaiduAndGPS.getLnt(earth_lnt, earth_lat),
					BaiduAndGPS.getLat(earth_lnt, earth_lat), addressInfo);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the right action-bar text sends the location and closes the screen; any other id is
		// ignored.
		switch (view.getId()) {
		case R.id.action_bar_right_clickable_textview:
			sendLocation();
			finish();
			break;
		default:
			break;
		}
	}
}
