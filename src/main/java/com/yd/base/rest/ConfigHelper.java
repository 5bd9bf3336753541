/*
 * Fetches an ad slot's configuration from the config server and turns it into an AdRation.
 * requestConfig builds a body of slot, device and app fields and posts it through AdHttpUtils. On
 * success, handleResponse parses the reply: ret must be "0", adInfos go through
 * CommAnalyzeJsonHelper, and advertiser entries become Rations through getRations. A reply reaches
 * the ApiListener as one onSuccess or onFailed call, and nothing is sent when the listener is
 * null.
 */
package com.yd.base.rest;

import android.os.Build;
import android.text.TextUtils;

import com.yd.common.helper.CommAnalyzeJsonHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.common.util.CommonUtil;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.OaidUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 广告位配置请求：按广告位key向配置服务取自投素材（adInfos）和代投渠道（advertiser）
 */
public class ConfigHelper {

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile ConfigHelper instance;

	public static ConfigHelper getInstance() {
		if (instance == null) {
			synchronized (ConfigHelper.class) {
				if (instance == null) {
					instance = new ConfigHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * POST（JSON请求体）到 CommConstant.API.URL_CONFIG，结果在主线程回调
	 *
	 * @param key    广告位key
	 * @param width  素材宽
	 * @param height 素材高
	 * @param count  请求广告数
	 */
	public void requestConfig(String key, int width, int height, int count, final ApiListener listener) {
		// Built on the calling thread before the post, so the device values are read at request
		// time.
		Map<String, Object> params = buildParams(key, width, height, count);
		AdHttpUtils.getInstance().doPost(CommConstant.API.URL_CONFIG, params, new HttpCallbackStringListener() {
			@Override
			public void onSuccess(String response) {
				handleResponse(response, listener);
			}

			@Override
			public void onError(Exception e) {
				// The listener receives the exception's message, which may be null.
				LogcatUtil.e("YdSDK-Config", "requestConfig error: " + e.getMessage());
				if (listener != null) {
					listener.onFailed(e.getMessage());
				}
			}
		});
	}

	private Map<String, Object> buildParams(String key, int width, int height, int count) {
		Map<String, Object> params = new HashMap<>();
		params.put("version", CommConstant.API.ApiVersion);
		// A null key is sent as an empty string, so the "mid" field is always present.
		params.put("mid", key == null ? "" : key);
		params.put("vuid", CommonUtil.getVirtualUserId());
		params.put("channel", CommonUtil.channelId);
		params.put("adCount", count);
		params.put("os", "ANDROID");
		params.put("osv", DeviceUtil.getDeviceSystemVersion());
		params.put("osl", Build.VERSION.SDK_INT);
		params.put("language", Locale.getDefault().getLanguage());
		params.put("networktype", DeviceUtil.getNetworkType());
		params.put("make", DeviceUtil.getDeviceMANUFACTURER());
		params.put("brand", DeviceUtil.getDeviceBrand());
		params.put("model", DeviceUtil.getDeviceModel());
		// 2 for a tablet, 1 otherwise.
		params.put("devicetype", DeviceUtil.isTablet() ? 2 : 1);
		params.put("imei", DeviceUtil.getImei());
		params.put("imsi", DeviceUtil.getIMSI());
		params.put("oaid", OaidUtils.getOaid());
		params.put("androidid", DeviceUtil.getAndroidID());
		// Screen size in pixels. The width and height arguments are sent separately in the nested
		// "image" object.
		params.put("width", DeviceUtil.getScreenPx()[0]);
		params.put("height", DeviceUtil.getScreenPx()[1]);
		Map<String, Object> image = new HashMap<>();
		image.put("width", width);
		image.put("height", height);
		params.put("image", image);
		params.put("appid", DeviceUtil.getMyPackageName());
		params.put("appname", DeviceUtil.getAppName());
		params.put("appver", DeviceUtil.getVersionName());
		// Milliseconds since the epoch, taken when the body is built.
		params.put("ts", System.currentTimeMillis());
		// boot_mark comes from stringFromJNI2 and boot_update from stringFromJNI1; each method's
		// comment gives its source.
		params.put("boot_mark", stringFromJNI2());
		params.put("boot_update", stringFromJNI1());
		return params;
	}

	/**
	 * 返回 {"ret":"0","uuid":..,"adCount":..,"tipUrl":..,"adInfos":[..],"advertiser":[..]}；
	 * ret 不为 "0" 时按失败处理
	 */
	private void handleResponse(String response, ApiListener listener) {
		// With no listener the response is dropped without being parsed.
		if (listener == null) {
			return;
		}
		if (TextUtils.isEmpty(response)) {
			listener.onFailed("return null-string response");
			return;
		}
		AdRation adRation;
		try {
			JSONObject json = new JSONObject(response);
			String ret = json.optString("ret");
			// optString yields "" when ret is absent, so a reply without ret also fails:
			// {"uuid":"a"} reports "ret=".
			if (!"0".equals(ret)) {
				listener.onFailed("ret=" + ret);
				return;
			}
			adRation = new AdRation();
			adRation.uuid = json.optString("uuid");
			// optInt gives 0 when adCount is missing or not a number.
			adRation.adCount = json.optInt("adCount");
			adRation.tipUrl = json.optString("tipUrl");
			adRation.adInfos = CommAnalyzeJsonHelper.getInstance().getAdInfoList(json.optJSONArray("adInfos"));
			adRation.advertiser = getRations(json.optJSONArray("advertiser"));
		} catch (Exception e) {
			listener.onFailed("config parse error: " + e.getMessage());
			return;
		}
		// Called outside the try, so an exception thrown by the listener's onSuccess is not turned
		// into an onFailed call.
		listener.onSuccess(adRation);
	}

	private List<Ration> getRations(JSONArray array) {
		List<Ration> rations = new ArrayList<>();
		// A missing "advertiser" array gives an empty list, not null.
		if (array == null) {
			return rations;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			// Array entries that are not objects are skipped, here and for the places below.
			if (object == null) {
				continue;
			}
			Ration ration = new Ration();
			ration.name = object.optString("name");
			ration.advertiserId = object.optInt("advertiserId");
			// A missing weight defaults to 0.
			ration.weight = object.optDouble("weight", 0);
			ration.priority = object.optInt("priority");
			ration.type = object.optInt("type");
			ration.isNative = object.optInt("isNative");
			ration.isChina = object.optInt("isChina");
			ration.showTipText = object.optString("showTipText");
			// optBoolean gives false when the field is absent.
			ration.isClickAreaSwitch = object.optBoolean("isClickAreaSwitch");
			ration.adplaces = new ArrayList<>();
			JSONArray places = object.optJSONArray("adplaces");
			if (places != null) {
				for (int j = 0; j < places.length(); j++) {
					JSONObject placeJson = places.optJSONObject(j);
					if (placeJson == null) {
						continue;
					}
					AdPlace place = new AdPlace();
					place.adPlaceId = placeJson.optString("adPlaceId");
					place.appId = placeJson.optString("appId");
					place.apiKey = placeJson.optString("apiKey");
					place.ext1 = placeJson.optString("ext1");
					place.type = placeJson.optInt("type");
					ration.adplaces.add(place);
				}
			}
			// 只保留带广告位的渠道；adapter 注册名为 渠道名_广告类型，如 广点通_7
			if (ration.adplaces.isEmpty()) {
				continue;
			}
			// Only the first place's type forms the key. Name "x" with places of type 7 and 2
			// gives suffixKey "_7" and typeKey "x_7", the key that AdViewAdRegistry looks up.
			ration.suffixKey = "_" + ration.adplaces.get(0).type;
			ration.typeKey = ration.name + ration.suffixKey;
			rations.add(ration);
		}
		return rations;
	}

	/**
	 * boot_update：系统版本构建时间（原为native实现，这里用Java取设备上的值）
	 */
	public String stringFromJNI1() {
		// Build.TIME is the build time of the system image in milliseconds, sent as a decimal
		// string.
		return String.valueOf(Build.TIME);
	}

	/**
	 * boot_mark：本次开机的标识（原为native实现，这里读内核的 boot_id，取不到时为空串）
	 */
	public String stringFromJNI2() {
		BufferedReader reader = null;
		try {
			// The Linux kernel exposes a random id here that is generated anew at each boot; the
			// first line is read and trimmed.
			reader = new BufferedReader(new FileReader("/proc/sys/kernel/random/boot_id"));
			String line = reader.readLine();
			return line == null ? "" : line.trim();
		} catch (Exception e) {
			// Any read failure, such as a missing or unreadable file, gives an empty string.
			return "";
		} finally {
			// The reader is closed even after an early return. Errors from close are ignored
			// because the result is already decided.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
