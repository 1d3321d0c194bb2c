// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.search;

import java.util.ArrayList;

/** Transit plans, or for an ambiguous start or end (error 4) the candidate places. */
public class MKTransitRouteResult {
	ArrayList<MKTransitRoutePlan> mPlans = new ArrayList<MKTransitRoutePlan>();
	MKRouteAddrResult mAddrResult;

	public int getNumPlan() {
		return mPlans.size();
	}

	public MKTransitRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}

	public MKRouteAddrResult getAddrResult() {
		return mAddrResult;
	}
}
