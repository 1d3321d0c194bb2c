// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.search;

/** A line's details: its name, first and last bus, and its stops as the route's steps. */
public class MKBusLineResult {
	String mBusName;
	String mStartTime;
	String mEndTime;
	MKRoute mBusRoute;

	public String getBusName() {
		return mBusName;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public MKRoute getBusRoute() {
		return mBusRoute;
	}

	/** The stop at index, or null past the end. */
	public MKStep getStation(int index) {
		return index >= 0 && index < mBusRoute.mSteps.size() ? mBusRoute.mSteps.get(index) : null;
	}
}
