/*
 * Flat response: an error code plus temperature and weather, both kept as strings, so no unit
 * conversion happens here.
 */
package com.zentevex.october.bean;

public class WeatherBean {

	private String errCode;
	private String temperature;
	private String weather;

	public String getErrCode() {
		return errCode;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getWeather() {
		return weather;
	}
}
