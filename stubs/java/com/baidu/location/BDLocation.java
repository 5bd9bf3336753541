// Stand-in for the Baidu location SDK: one fix, as LocationClient builds it from the location setting.
package com.baidu.location;

public class BDLocation {

	/** Location type of a fix found over the network. */
	public static final int TypeNetWorkLocation = 161;

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String coorType;
	private final Address address;

	BDLocation(double latitude, double longitude, float radius, String coorType, Address address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.coorType = coorType;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return 0f;
	}

	public String getCoorType() {
		return coorType;
	}

	public int getLocType() {
		return TypeNetWorkLocation;
	}

	public String getNetworkLocationType() {
		return "wf";
	}

	public Address getAddress() {
		return address;
	}

	public String getAddrStr() {
		return address.address;
	}

	public String getCity() {
		return address.city;
	}
}
