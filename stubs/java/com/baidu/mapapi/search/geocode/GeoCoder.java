// Stand-in for the Baidu map SDK: reverse geocoding without the search service. It answers from the coordinates: the
// address of the nearest of the places that it knows (the location setting's fix, system properties baidu.location.lat,
// lng, address and poi, default in Hangzhou, and a few districts of Hangzhou, Ningbo and Beijing), and that place as the
// one nearby; the result reaches the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option.location == null) {
			return false;
		}
		String[] place = nearest(option.location);
		String address = place[3];
		PoiInfo poi = new PoiInfo();
		poi.name = place[2];
		poi.address = address;
		poi.location = option.location;
		List<PoiInfo> pois = new ArrayList<>();
		pois.add(poi);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, address, pois);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** The known place nearest to the point: {lat, lng, name, address}. */
	private static String[] nearest(LatLng point) {
		String[][] places = {
				{System.getProperty("baidu.location.lat", "30.2799"), System.getProperty("baidu.location.lng", "120.1377"),
						System.getProperty("baidu.location.poi", "文三路"), System.getProperty("baidu.location.address", "浙江省杭州市西湖区文三路")},
				{"30.2590", "120.1300", "断桥", "浙江省杭州市西湖区北山街"},
				{"30.2420", "120.1690", "清波街道", "浙江省杭州市上城区清波街"},
				{"29.8750", "121.5500", "鼓楼", "浙江省宁波市海曙区中山西路"},
				{"39.9290", "116.4160", "王府井", "北京市东城区王府井大街"},
				{"39.9210", "116.4430", "朝阳门", "北京市朝阳区朝阳门外大街"}};
		String[] best = places[0];
		double bestD = Double.MAX_VALUE;
		for (String[] p : places) {
			double d = DistanceUtil.getDistance(point, new LatLng(Double.parseDouble(p[0]), Double.parseDouble(p[1])));
			if (d < bestD) {
				best = p;
				bestD = d;
			}
		}
		return best;
	}

	public void destroy() {
		listener = null;
		main.removeCallbacksAndMessages(null);
	}
}
