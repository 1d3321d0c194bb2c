// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Keeps the map's centre and zoom level. */
public class MapController {
	private MapView mMapView;
	GeoPoint mCenter = new GeoPoint(0, 0);
	float mZoom = 12;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mCenter = point;
		mMapView.refresh();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setZoom(float zoom) {
		mZoom = zoom;
		mMapView.refresh();
	}
}
