// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.search;

import java.util.ArrayList;

/** The places a route's start and end names could mean. */
public class MKRouteAddrResult {
	public ArrayList<MKPoiInfo> mStartPoiList;
	public ArrayList<MKPoiInfo> mEndPoiList;
}
