// Stand-in for the Baidu map SDK, written from the app's callers.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKTransitRoutePlan;

/** A transit plan on the map: a plain dot where each ride begins and ends. */
public class TransitOverlay extends Overlay {
	private MKTransitRoutePlan mPlan;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TransitOverlay(Activity activity, MapView mapView) {
		mPaint.setColor(Color.BLUE);
	}

	public void setData(MKTransitRoutePlan plan) {
		mPlan = plan;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (int i = 0; mPlan != null && i < mPlan.getNumLines(); i++) {
			Point on = mapView.toPixels(mPlan.getLine(i).getGetOnStop().pt);
			Point off = mapView.toPixels(mPlan.getLine(i).getGetOffStop().pt);
			canvas.drawCircle(on.x, on.y, 8, mPaint);
			canvas.drawCircle(off.x, off.y, 8, mPaint);
		}
	}
}
