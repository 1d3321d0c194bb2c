// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers at points. Each item's marker is drawn centred on its point; a tap inside a marker
 * reaches onTap(index), the index into the items given to addItem.
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private Drawable mDefaultMarker;
	private List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
	}

	public void addItem(List<Item> items) {
		mItems.addAll(items);
	}

	public void removeAll() {
		mItems.clear();
	}

	protected Item createItem(int index) {
		return mItems.get(index);
	}

	public int size() {
		return mItems.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on the map at point: the topmost marker holding it gets onTap(index). */
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.toPixels(point);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			if (markerRect(mItems.get(i), mapView).contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (Item item : mItems) {
			Rect rect = markerRect(item, mapView);
			Drawable marker = marker(item);
			Rect bounds = marker.copyBounds();
			marker.setBounds(rect);
			marker.draw(canvas);
			marker.setBounds(bounds);
		}
	}

	private Drawable marker(Item item) {
		return item.mMarker != null ? item.mMarker : mDefaultMarker;
	}

	private Rect markerRect(Item item, MapView mapView) {
		Drawable marker = marker(item);
		Rect bounds = marker.getBounds();
		int w = bounds.isEmpty() ? marker.getIntrinsicWidth() : bounds.width();
		int h = bounds.isEmpty() ? marker.getIntrinsicHeight() : bounds.height();
		Point p = mapView.toPixels(item.getPoint());
		return new Rect(p.x - w / 2, p.y - h / 2, p.x - w / 2 + w, p.y - h / 2 + h);
	}
}
