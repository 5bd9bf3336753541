/*
 * Sends ad-event reports for delegated channels as JSON POSTs through AdHttpUtils. Each public
 * report method builds the shared parameter map with buildParams, adds any event-specific fields,
 * then hands the url and map to send. Only reportVideoEnd passes a caller listener through. The
 * other reports are fire-and-forget, and send just logs their failures. The singleton keeps no
 * state between calls.
 */
package com.yd.base.rest;

import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.common.util.CommonUtil;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.LogcatUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 代投渠道的事件上报：请求、展示、有效曝光、点击、错误、视频播放完成。
 * 每条上报都是到 CommConstant.API 对应地址的一次 POST（JSON请求体）。
 */
public class ReportHelper {

	/**
	 * Created lazily in getInstance. It is volatile so the double-checked locking publishes a
	 * fully built instance to other threads.
	 */
	private static volatile ReportHelper instance;

	public static ReportHelper getInstance() {
		if (instance == null) {
			synchronized (ReportHelper.class) {
				if (instance == null) {
					instance = new ReportHelper();
				}
			}
		}
		return instance;
	}

	public void reportRequest(String key, String uuid, Ration ration, int count) {
		Map<String, Object> params = buildParams(key, uuid, ration, CommConstant.ReportType.REQUEST);
		params.put("count", count);
		send(CommConstant.API.NEW_REQUEST, params, null);
	}

	public void reportDisplay(String key, String uuid, Ration ration) {
		send(CommConstant.API.NEW_MIMPR, buildParams(key, uuid, ration, CommConstant.ReportType.DISPLAY), null);
	}

	public void reportValidExposure(String key, String uuid, Ration ration) {
		send(CommConstant.API.NEW_VALID_MIMPR, buildParams(key, uuid, ration, CommConstant.ReportType.VALID_EXPOSURE), null);
	}

	public void reportClick(String key, String uuid, Ration ration) {
		send(CommConstant.API.NEW_MCLICK, buildParams(key, uuid, ration, CommConstant.ReportType.CLICK), null);
	}

	/**
	 * @param code 渠道前缀加渠道错误码，如 广点通 5004 为 "2015004"
	 */
	public void reportError(String key, String uuid, Ration ration, String code, String msg) {
		Map<String, Object> params = buildParams(key, uuid, ration, CommConstant.ReportType.ERROR);
		params.put("code", code);
		// A null msg is sent as "", so the JSON body always carries the key.
		params.put("msg", msg == null ? "" : msg);
		send(CommConstant.API.NEW_ERROR, params, null);
	}

	/**
	 * 激励视频播放完成，服务端据此发放奖励；结果交给调用方
	 */
	public void reportVideoEnd(String key, String uuid, HttpCallbackStringListener listener) {
		// Passes -1 as the report type so buildParams leaves out the "type" field. The null ration
		// means no advertiser fields are sent.
		send(CommConstant.API.NEW_VIDEO_END, buildParams(key, uuid, null, -1), listener);
	}

	/**
	 * Builds the fields every report shares: a null key or uuid becomes "". Advertiser fields come
	 * only from a non-null ration, and adPlaceId/adType only from its first ad place, so an empty
	 * place list sends neither. A negative reportType leaves "type" out.
	 */
	private Map<String, Object> buildParams(String key, String uuid, Ration ration, int reportType) {
		Map<String, Object> params = new HashMap<>();
		params.put("mid", key == null ? "" : key);
		params.put("uuid", uuid == null ? "" : uuid);
		params.put("vuid", CommonUtil.getVirtualUserId());
		params.put("channel", CommonUtil.channelId);
		if (reportType >= 0) {
			params.put("type", reportType);
		}
		if (ration != null) {
			params.put("advertiserId", ration.advertiserId);
			params.put("name", ration.name);
			if (ration.adplaces != null && ration.adplaces.size() > 0) {
				AdPlace adPlace = ration.adplaces.get(0);
				params.put("adPlaceId", adPlace.adPlaceId);
				params.put("adType", adPlace.type);
			}
		}
		// The timestamp is taken when the params are built, not when the POST is sent.
		params.put("ts", System.currentTimeMillis());
		return params;
	}

	/**
	 * Wraps the caller's listener so that network errors are always logged with their url, even
	 * when the caller passed null.
	 */
	private void send(final String url, Map<String, Object> params, final HttpCallbackStringListener listener) {
		AdHttpUtils.getInstance().doPost(url, params, new HttpCallbackStringListener() {
			@Override
			public void onSuccess(String response) {
				if (listener != null) {
					listener.onSuccess(response);
				}
			}

			@Override
			public void onError(Exception e) {
				LogcatUtil.d("YdSDK-Report", "report failed: " + url + ", " + e.getMessage());
				if (listener != null) {
					listener.onError(e);
				}
			}
		});
	}
}
