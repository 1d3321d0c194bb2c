// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.location;

/**
 * A location fix in degrees. 0.0 in both means no fix.
 */
public class BDLocation {
	private double mLatitude;
	private double mLongitude;

	BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
