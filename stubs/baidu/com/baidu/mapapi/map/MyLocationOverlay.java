// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.map;

/** Named by the app as a field type only. */
public class MyLocationOverlay extends Overlay {
}
