/*
 * Computes the great-circle distance between two points with the haversine formula on a sphere of
 * radius EARTH_RADIUS, so the result comes out in the radius's unit, metres.
 */
package com.zentevex.october.util;

/**
 * 两点间的球面距离（米），参数为（经度1, 纬度1, 经度2, 纬度2）。
 */
public class BaiduMapUtils {
	private static final double EARTH_RADIUS = 6378137.0;

	public static double GetLongDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// s is the central angle in radians, e.g. two points one degree of latitude apart give s ≈
		// 0.017453, which is about 111319 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
