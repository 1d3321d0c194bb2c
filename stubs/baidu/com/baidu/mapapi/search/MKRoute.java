// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * A route: a walking leg of a transit plan, or the stops of a bus line as steps. The walking text
 * is kept in the private field j, which the app's screens read by reflection.
 */
public class MKRoute {
	GeoPoint mStart;
	GeoPoint mEnd;
	int mDistance;
	ArrayList<MKStep> mSteps = new ArrayList<MKStep>();
	private String j;

	MKRoute(String tip) {
		j = tip;
	}

	/** In metres. */
	public int getDistance() {
		return mDistance;
	}

	public GeoPoint getStart() {
		return mStart;
	}

	public GeoPoint getEnd() {
		return mEnd;
	}

	/**
	 * This stub has no getStep(int), unlike the SDK's MKRoute.
	 */
	public int getNumSteps() {
		return mSteps.size();
	}
}
