// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view as a plain renderer: no tiles, only its overlays' markers under its child views.
 * Points are projected linearly around the controller's centre, 256 * 2^zoom pixels per 360
 * degrees. Child views given a point in their LayoutParams are placed at it by their alignment;
 * a tap goes to the overlays, topmost first, until one takes it.
 */
public class MapView extends FrameLayout {
	private MapController mController = new MapController(this);
	private List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Nothing beyond the markers is drawn, so there are no zoom buttons to show. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		mOverlays.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putIntArray("mapview_center", new int[] {
				mController.mCenter.getLatitudeE6(), mController.mCenter.getLongitudeE6() });
		outState.putFloat("mapview_zoom", mController.mZoom);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		int[] center = savedInstanceState.getIntArray("mapview_center");
		if (center != null) {
			mController.mCenter = new GeoPoint(center[0], center[1]);
			mController.mZoom = savedInstanceState.getFloat("mapview_zoom");
		}
	}

	private double pixelsPerE6() {
		return 256 * Math.pow(2, mController.mZoom) / 360e6;
	}

	Point toPixels(GeoPoint point) {
		double scale = pixelsPerE6();
		return new Point(
				(int) Math.round(getWidth() / 2 + (point.getLongitudeE6() - mController.mCenter.getLongitudeE6()) * scale),
				(int) Math.round(getHeight() / 2 - (point.getLatitudeE6() - mController.mCenter.getLatitudeE6()) * scale));
	}

	private GeoPoint fromPixels(float x, float y) {
		double scale = pixelsPerE6();
		return new GeoPoint(
				(int) Math.round(mController.mCenter.getLatitudeE6() - (y - getHeight() / 2) / scale),
				(int) Math.round(mController.mCenter.getLongitudeE6() + (x - getWidth() / 2) / scale));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof LayoutParams
					&& ((LayoutParams) child.getLayoutParams()).point != null) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				Point p = toPixels(params.point);
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				int hGravity = params.align & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vGravity = params.align & Gravity.VERTICAL_GRAVITY_MASK;
				int x = hGravity == Gravity.CENTER_HORIZONTAL ? p.x - w / 2 : hGravity == Gravity.RIGHT ? p.x - w : p.x;
				int y = vGravity == Gravity.CENTER_VERTICAL ? p.y - h / 2 : vGravity == Gravity.BOTTOM ? p.y - h : p.y;
				child.layout(x, y, x + w, y + h);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = fromPixels(event.getX(), event.getY());
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				if (mOverlays.get(i) instanceof ItemizedOverlay
						&& ((ItemizedOverlay<?>) mOverlays.get(i)).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}

	/** A child view's place: at point (or by gravity when point is null), aligned by align. */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		GeoPoint point;
		int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height, align);
			this.point = point;
			this.align = align;
		}
	}
}
