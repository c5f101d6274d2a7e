// Stand-in for the Baidu location SDK's BDLocation: one fix, taken from Android's last known location.
package com.baidu.location;

public class BDLocation {
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;
	private final String street;

	/**
	 * Package-private here; the SDK's BDLocation also offers a public constructor and setters.
	 */
	BDLocation(int locType, double latitude, double longitude, float radius, String addrStr, String street) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
		this.street = street;
	}

	public int getLocType() {
		return locType;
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

	public String getAddrStr() {
		return addrStr;
	}

	public String getStreet() {
		return street;
	}
}
