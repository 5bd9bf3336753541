// Stand-in for the Baidu location SDK: start() reports a fix to the registered listeners on the main thread, then one
// every scanSpan milliseconds (when the option's scanSpan is 1000 or more, as the SDK takes it) until stop().
// The fix comes from Java system properties (a setting for tests and the start run):
// baidu.location.lat / lng / province / city / district / street / address; unset ones default to a point in Hangzhou.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
		main.removeCallbacksAndMessages(null);
	}

	/** Lets a web page's geolocation use this client; the page is left to the WebView's own geolocation here. */
	public void enableAssistantLocation(WebView webView) {
	}

	private void report() {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = fix();
				for (BDLocationListener l : new ArrayList<>(listeners)) {
					l.onReceiveLocation(location);
				}
				if (started && option.scanSpan >= 1000) {
					main.postDelayed(this, option.scanSpan);
				}
			}
		});
	}

	private BDLocation fix() {
		double lat = Double.parseDouble(System.getProperty("baidu.location.lat", "30.2799"));
		double lng = Double.parseDouble(System.getProperty("baidu.location.lng", "120.1377"));
		Address address;
		if (option.needAddress) {
			String province = System.getProperty("baidu.location.province", "浙江省");
			String city = System.getProperty("baidu.location.city", "杭州市");
			String district = System.getProperty("baidu.location.district", "西湖区");
			String street = System.getProperty("baidu.location.street", "文三路");
			address = new Address(province, city, district, street,
					System.getProperty("baidu.location.address", province + city + district + street));
		} else {
			address = new Address(null, null, null, null, null);
		}
		return new BDLocation(lat, lng, 40f, option.coorType, address);
	}
}
