package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's position (com.baidu.location.BDLocation): latitude and longitude.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return "BDLocation[" + latitude + "," + longitude + "]";
	}
}
