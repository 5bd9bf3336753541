/*
 * Two conversions built on one WGS-to-GCJ offset. gpsToBaidu applies that offset, then a small
 * polar tweak and a fixed shift. baiduToGps undoes the shift and the tweak, then inverts the
 * offset approximately. The four public getters each run a full conversion and keep one
 * coordinate, so getting both coordinates costs two runs.
 */
package com.zentevex.october.util;

/**
 * 坐标换算：getBaiLat / getBaiLnt 把 GPS（WGS84）坐标换成百度（BD09）坐标，
 * getLat / getLnt 把百度坐标换回 GPS 坐标。参数均为（经度, 纬度）。
 */
public class BaiduAndGPS {
	private static final double PI = Math.PI;
	/**
	 * A scaled pi used in the polar terms.
	 */
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static double getBaiLat(double lnt, double lat) {
		return gpsToBaidu(lnt, lat)[1];
	}

	public static double getBaiLnt(double lnt, double lat) {
		return gpsToBaidu(lnt, lat)[0];
	}

	public static double getLat(double lnt, double lat) {
		return baiduToGps(lnt, lat)[1];
	}

	public static double getLnt(double lnt, double lat) {
		return baiduToGps(lnt, lat)[0];
	}

	private static double[] gpsToBaidu(double lnt, double lat) {
		double[] gcj = wgsToGcj(lnt, lat);
		double x = gcj[0], y = gcj[1];
		// The radius and angle are nudged by small sine and cosine terms before the fixed
		// 0.0065/0.006 shift is added.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
	}

	private static double[] baiduToGps(double lnt, double lat) {
		// The steps of gpsToBaidu in reverse order with opposite signs.
		double x = lnt - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		double gcjLnt = z * Math.cos(theta);
		double gcjLat = z * Math.sin(theta);
		// 国测局坐标反算 GPS：用正算的偏移量近似扣回
		double[] shifted = wgsToGcj(gcjLnt, gcjLat);
		// If the offset d is about the same at the GCJ point as at the GPS point, then gps ≈ gcj -
		// d(gcj) = 2*gcj - wgsToGcj(gcj).
		return new double[]{gcjLnt * 2 - shifted[0], gcjLat * 2 - shifted[1]};
	}

	private static double[] wgsToGcj(double lnt, double lat) {
		// The offsets are polynomial and sine terms in the shifted frame (lng - 105, lat - 35).
		double dLat = transformLat(lnt - 105.0, lat - 35.0);
		double dLnt = transformLnt(lnt - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Scales the offsets by A, EE and the latitude, so their size in degrees depends on
		// latitude.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLnt = (dLnt * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new double[]{lnt + dLnt, lat + dLat};
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLnt(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
