// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.search;

/** Named by MKSearchListener only; this stand-in never produces one. */
public class MKWalkingRouteResult {
}
