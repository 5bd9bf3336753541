/*
 * Lets the user pick a location on a Baidu map and hands it back through a static
 * LocationProvider.Callback. start stores the callback and opens the screen; onCreate wires the
 * header buttons, starts a LocationClient with periodic fixes that carry an address, and sets the
 * map to zoom 19. Each fix goes through appLocListener into locationData, whose first usable fix
 * centers the map, creates the GeoCoder and requests the address. After that, each finished map
 * move takes the new center as the point to send and geocodes it again, and the result fills the
 * address label and addressInfo. The send button passes the converted coordinates and the address
 * to the callback, then closes the screen.
 */
package com.zentevex.october.wangyiim.location.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.common.activity.UI;
import com.zentevex.october.R;
import com.zentevex.october.util.BaiduAndGPS;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

/**
 * 地图地理位置选择界面
 */
public class LocationAmapActivity extends UI implements OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener,View.OnClickListener {
    
    private com.baidu.mapapi.map.MapView mMapView;
	private com.baidu.mapapi.map.BaiduMap mBaiduMap;
	DialogPublicHeader publicHeader;

	private TextView address_name;

    /**
     * Coordinates to send, produced by BaiduAndGPS from the first fix or the map center; earth_lat
     * and earth_lnt below hold the latest raw fix from the location client.
     */
    private double send_Earth_lat;
    private double send_Earth_lnt;
    private double earth_lat;
    private double earth_lnt;
    private String Loc_Province = "";
    private String Loc_City = "";
    private String Loc_District = "";
    private String addressInfo;
    private TextView sendButton;
    
    private LocationClient mLocationClient;
    private LatLng  myLoc;
    private GeoCoder geoCoder;//地址编码
    /**
     * True until the first nonzero fix, so the map is centered and the GeoCoder created only once.
     */
    private boolean isFirst = true;
    /**
     * Static, so it outlives the activity and the latest start call replaces it for every
     * instance.
     */
    private static LocationProvider.Callback callback;

    public static void start(Context context, LocationProvider.Callback callback) {
        LocationAmapActivity.callback = callback;
        context.startActivity(new Intent(context, LocationAmapActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_view_amap_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
        	Window window=getWindow();
        	window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        
        // When UiCommon.widthPixels still holds 320 it is overwritten with the real display width;
        // any other value is kept as it is.
        if(UiCommon.widthPixels==320){
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		UiCommon.widthPixels=dm.widthPixels;
        }
        
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
		publicHeader.reset();
		publicHeader.getTitleView().setText("地图");

		publicHeader.getBtn_right().setText(R.string.send);
		publicHeader.getBtn_right().setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
			    sendLocation();
			    finish();
			    }
		});

		publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				finish();
			}
	    });
		
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
		
		
		publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();				
			}
		});        
        
        address_name=(TextView) findView(R.id.address_name);
		
		mLocationClient = new LocationClient(this);	
		mLocationClient.registerLocationListener(appLocListener);		
		// Options are set before start so the first request already uses them.
		initLocationConfig();	
		mLocationClient.start();
		
		mMapView = (com.baidu.mapapi.map.MapView) findViewById(R.id.autonavi_mapView);			
		
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		
		// Hides the map view's second child when it is an ImageView or ZoomControls; a missing
		// child or one of another kind is left alone.
		View child = mMapView.getChildAt(1);
		if(child != null && (child instanceof ImageView || child instanceof ZoomControls)){
			child.setVisibility(View.INVISIBLE);
		}
		
		mMapView.showZoomControls(false);//隐藏zoomview 

		
		// Zoom 19 here matches the ZOOM_LEVEL extra written in sendLocation.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19);
		mBaiduMap.setMapStatus(msu);// 修改地图显示级别
		
		mBaiduMap.setOnMapStatusChangeListener(this);
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
			
			}
		});
    }
    
	private BDLocationListener appLocListener = new BDLocationListener() {
			    @Override
			    public void onReceiveLocation(BDLocation location) {
			    
			    	// Province, city and district are replaced together whenever any one of them
			    	// differs from the stored value, which includes the first fix, when all three
			    	// are empty.
			    	if(Loc_Province==null||!Loc_Province.equals(location.getAddress().province)
			    			||Loc_City==null||!Loc_City.equals(location.getAddress().city)
			    			||Loc_District==null||!Loc_District.equals(location.getAddress().district))
			    	{
			    		Loc_Province=location.getAddress().province;
			    		Loc_City=location.getAddress().city;
			    		Loc_District=location.getAddress().district;
			    	}
			    	
			    	if(location!=null)
			    	{
			    	earth_lat=location.getLatitude();
			    	earth_lnt=location.getLongitude();
			    	}

					// Runs on every periodic fix, but locationData only recenters and geocodes on
					// the first usable one.
					locationData();
			    }
	};
	private void initLocationConfig() {
			
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			// bd09ll makes fixes arrive in Baidu's own lat/lng system, the one the map and
			// GeoCoder work in.
			option.setCoorType("bd09ll");
			// Requests a fix every 10000 ms, so appLocListener fires about every ten seconds while
			// the client runs.
			int span=10000;
		    option.setScanSpan(span);
			
			// Needed so location.getAddress() carries province, city and district.
			option.setIsNeedAddress(true);
			option.setOpenGps(true);
			
		    //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false，设置为true的时候定位结果将会每秒更新一次    
			option.setLocationNotify(false);
			
			option.setIsNeedLocationDescribe(true);
			option.setIgnoreKillProcess(true);
			 //可选，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)  
			
			
			option.SetIgnoreCacheException(false);
			
			mLocationClient.setLocOption(option);
				
		 }

	private void locationData()
	{

		// A coordinate of exactly 0 counts as no fix yet, so nothing is drawn or recorded until
		// both values are nonzero.
		if (earth_lat == 0|| earth_lnt==0)
		{
				return;
		}
		
		// Draws the my-location marker with a fixed accuracy of 80 instead of the fix's own
		// accuracy.
		MyLocationData locData = new MyLocationData.Builder()
								.accuracy(80)
								.latitude(earth_lat).longitude(earth_lnt).build();
		mBaiduMap.setMyLocationData(locData);
		
		myLoc = new LatLng(earth_lat, earth_lnt);
		
		if(isFirst)
		{
	    // The first fix also becomes the send position, converted by BaiduAndGPS from longitude
	    // and latitude; later map moves replace it in onMapStatusChangeFinish.
	    send_Earth_lnt=BaiduAndGPS.getLnt(earth_lnt, earth_lat);
        send_Earth_lat=BaiduAndGPS.getLat(earth_lnt, earth_lat);
		LatLng ll = new LatLng(earth_lat,earth_lnt);
		MapStatusUpdate u = MapStatusUpdateFactory
		.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		
		// geoCoder exists only from this point on, so map moves before the first fix skip
		// geocoding in onMapStatusChangeFinish.
		geoCoder =GeoCoder.newInstance();
		ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
		reverseGeoCodeOption.location(new LatLng(earth_lat,earth_lnt));
		geoCoder.reverseGeoCode(reverseGeoCodeOption);
		geoCoder.setOnGetGeoCodeResultListener(this);
		
		isFirst=false;
		}
	}
	
	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
		
	}


	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
		
	}


	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
		
	}

	
	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		 // After each pan or zoom, the map center becomes the point to send, not the user's own
		 // fix.
		 LatLng cenpt = mapStatus.target;
		 send_Earth_lnt=BaiduAndGPS.getLnt(cenpt.longitude, cenpt.latitude);
	     send_Earth_lat=BaiduAndGPS.getLat(cenpt.longitude, cenpt.latitude);
		 
		 if (geoCoder != null) {
			 geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(cenpt));
		 }
		 
		 
       }
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		
	}


	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// addressInfo is what sendLocation passes on; an empty address shows the unknown-address
		// text on the label.
		addressInfo = result.getAddress();
        address_name.setVisibility(View.VISIBLE);
        address_name.setText(TextUtils.isEmpty(addressInfo) ? getString(R.string.location_address_unkown) : addressInfo);
	}


    @Override
    protected void onDestroy() {
        // Releases the location client, the GeoCoder if a fix created it, and the map view before
        // the activity is torn down.
        mLocationClient.stop();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Places the send coordinates as lat,lng between the two URL halves; for lat 39.9 and lng
     * 116.4 the middle reads 39.9,116.4.
     */
    private String getStaticMapUrl() {
        return LocationExtras.STATIC_MAP_URL_1 + send_Earth_lat
        		+ "," + send_Earth_lnt
                + LocationExtras.STATIC_MAP_URL_2;
    }

    private void sendLocation() {
        Intent intent = new Intent();
        intent.putExtra(LocationExtras.LATITUDE, send_Earth_lnt);
        intent.putExtra(LocationExtras.LONGITUDE, send_Earth_lat);
        // Falls back to the unknown-address string when no reverse-geocode result has arrived or
        // the result was empty.
        addressInfo = TextUtils.isEmpty(addressInfo) ? getString(R.string.location_address_unkown) : addressInfo;
        intent.putExtra(LocationExtras.ADDRESS, addressInfo);
        // 19 matches the zoom set in onCreate, not DEFAULT_ZOOM_LEVEL.
        intent.putExtra(LocationExtras.ZOOM_LEVEL, 19f);
        intent.putExtra(LocationExtras.IMG_URL, getStaticMapUrl());
        // The callback is set only through start, so a screen opened any other way hands nothing
        // back.
        if (callback != null) {
            callback.onSuccess(send_Earth_lnt, send_Earth_lat, addressInfo);
        }
    }

    @Override
    public void onClick(View v)
    {
    	// Only the action bar's right text view is handled; any other id is ignored.
    	switch (v.getId())
        {
        case R.id.action_bar_right_clickable_textview:
            sendLocation();
            finish();
            break;
        }		
	}
}
