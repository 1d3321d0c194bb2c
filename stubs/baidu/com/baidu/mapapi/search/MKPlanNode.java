// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** One end of a route search, given by a point or else by a name. */
public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
