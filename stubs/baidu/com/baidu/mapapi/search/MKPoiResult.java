// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	ArrayList<MKPoiInfo> mPois = new ArrayList<MKPoiInfo>();

	/**
	 * Counts every match, since this stub gives all results in one page; the SDK pages them.
	 */
	public int getCurrentNumPois() {
		return mPois.size();
	}

	public MKPoiInfo getPoi(int index) {
		return mPois.get(index);
	}
}
