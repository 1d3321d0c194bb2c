// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.search;

/** The ride on one line within a transit plan. */
public class MKLine {
	String mTitle;
	int mType;
	int mDistance;
	int mNumViaStops;
	MKPoiInfo mGetOnStop;
	MKPoiInfo mGetOffStop;

	public String getTitle() {
		return mTitle;
	}

	/** 0 bus, 1 rail. */
	public int getType() {
		return mType;
	}

	/** In metres along the line. */
	public int getDistance() {
		return mDistance;
	}

	public int getNumViaStops() {
		return mNumViaStops;
	}

	public MKPoiInfo getGetOnStop() {
		return mGetOnStop;
	}

	public MKPoiInfo getGetOffStop() {
		return mGetOffStop;
	}
}
