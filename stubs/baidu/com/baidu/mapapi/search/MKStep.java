// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A step of a route; on a bus line's route, one stop. */
public class MKStep {
	String mContent;
	GeoPoint mPoint;

	public String getContent() {
		return mContent;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
