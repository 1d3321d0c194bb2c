// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

/** Something drawn on the map; the map view draws its overlays in list order. */
public abstract class Overlay {

	void draw(Canvas canvas, MapView mapView) {
	}
}
