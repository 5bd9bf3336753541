// Stand-in for the Baidu map SDK: reverse geocoding without the search service; the address and the one nearby place come from
// the location setting (system properties baidu.location.address and baidu.location.poi, defaults in Hangzhou); the result reaches the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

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
		String address = System.getProperty("baidu.location.address", "浙江省杭州市西湖区文三路");
		PoiInfo poi = new PoiInfo();
		poi.name = System.getProperty("baidu.location.poi", "文三路");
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

	public void destroy() {
		listener = null;
		main.removeCallbacksAndMessages(null);
	}
}
