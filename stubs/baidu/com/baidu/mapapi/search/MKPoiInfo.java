// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A place found by a search. ePoiType: 1 bus stop, 2 bus line, 3 rail station, 4 rail line. For a
 * stop, address lists the lines through it separated by ";"; a line has a uid and no pt.
 */
public class MKPoiInfo {
	public String name;
	public String address;
	public String uid;
	public GeoPoint pt;
	public int ePoiType;
}
