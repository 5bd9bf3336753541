/*
 * Request body describing the device, the app and the wanted ads, filled once at construction from
 * DeviceUtil and OaidUtils, with the timestamp of the moment it is built.
 */
package com.yd.newsdk.sdk.core.request;

import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.OaidUtils;
import com.yd.newsdk.sdk.utils.json.annotations.YsonReqKeep;

@YsonReqKeep
public final class AdRequest {
	@YsonReqKeep
	public static final class ImageSize{

		/**
		 * Requested creative size, separate from the screen size kept in the outer width and
		 * height.
		 */
		private int width;
		private int height;

		public ImageSize(int width,int height) {
			this.width=width;
			this.height=height;
		}
	}
	
	private String vuid, imsi, model, version, os, mid, ts, appid, imei, mac,
			osv, make, brand, androidid, oaid;
	private ImageSize image;
	private int width, height, networktype, devicetype, adCount;
	
	public AdRequest(String mid,int adCount,int width,int height) {
		this.version = "4.2";
		this.appid = DeviceUtil.getMyPackageName();
		this.imei = DeviceUtil.getImei();
		this.imsi = DeviceUtil.getIMSI();
		this.androidid = DeviceUtil.getAndroidID();
		this.oaid = OaidUtils.getOaid();
		this.ts = String.valueOf(System.currentTimeMillis());
		this.os = "ANDROID";
		this.osv = DeviceUtil.getDeviceSystemVersion();
		// width and height hold screen pixels; the constructor's width and height parameters go
		// into image instead.
		this.width = DeviceUtil.getScreenPx()[0];
		this.height = DeviceUtil.getScreenPx()[1];
		this.model = DeviceUtil.getDeviceModel();
		this.brand = DeviceUtil.getDeviceBrand();
		// getNetworkType must return a numeric string, or Integer.valueOf throws
		// NumberFormatException.
		this.networktype = Integer.valueOf(DeviceUtil.getNetworkType());
		this.devicetype = DeviceUtil.isTablet() ? 2 : 1;// 1为手机2为平板
		this.make = DeviceUtil.getDeviceMANUFACTURER();
		this.mac = DeviceUtil.getMacAddress();
		this.mid=mid;
		this.adCount=adCount;
		this.image=new ImageSize(width,height);
	}
}
