// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/** One plan: its rides (lines) and its walking legs (routes), joined end to end by their points. */
public class MKTransitRoutePlan {
	ArrayList<MKLine> mLines = new ArrayList<MKLine>();
	ArrayList<MKRoute> mRoutes = new ArrayList<MKRoute>();
	GeoPoint mStart;
	int mDistance;

	public int getNumLines() {
		return mLines.size();
	}

	public MKLine getLine(int index) {
		return mLines.get(index);
	}

	public int getNumRoute() {
		return mRoutes.size();
	}

	public MKRoute getRoute(int index) {
		return mRoutes.get(index);
	}

	/** In metres, rides and walks together. */
	public int getDistance() {
		return mDistance;
	}

	public GeoPoint getStart() {
		return mStart;
	}
}
