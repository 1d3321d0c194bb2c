// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.location;

/**
 * Location settings. The device stand-in reads the last known location, so only the scan span
 * changes what it does.
 */
public class LocationClientOption {
	public static final int GpsFirst = 1;

	int mScanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	/** Milliseconds between fixes while the client is started; 0 gives one fix per start. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disableCache) {
	}
}
