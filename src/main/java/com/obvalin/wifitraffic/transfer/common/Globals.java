/*
 * Static holders: a constant false DEBUG flag and one transit route result, a single slot that
 * each assignment replaces.
 */
package com.obvalin.wifitraffic.transfer.common;

import com.baidu.mapapi.search.MKTransitRouteResult;

public class Globals {
    public static final boolean DEBUG = false;

    public static MKTransitRouteResult transitRouteResult;
}
