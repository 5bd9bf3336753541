// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): what the host lets the SDK read of the device.
package com.jd.ad.sdk.widget;

public interface JadCustomController {
	String getDevImei();

	String getOaid();
}
