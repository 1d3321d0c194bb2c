/*
 * Wraps one PopupWindow inflated from a layout. The listed child views forward their clicks to a
 * PopListeners and then close the popup. initSortPop must run first; the show and hide methods do
 * nothing until it has.
 */
package com.cmcc.wificity.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 设置pop
 * 
 * 
 */
public class PopWindowShow {
	private PopupWindow sortPop;
	private PopWindowShow sInstance;
	private PopListeners listeners;

	// 初始化
	public PopWindowShow() {
	}

	public void setListeners(PopListeners listeners) {
		this.listeners = listeners;
	}

	public void initSortPop(Context context, Integer popid, Integer... viewsid) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View popView = inflater.inflate(popid, null);
		// Focusable, so the popup takes key input; the background set next lets outside touches
		// and the back key close it.
		sortPop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		sortPop.setBackgroundDrawable(new BitmapDrawable());
		for (int i = 0; i < viewsid.length; i++) {
			// Each id must exist in the inflated layout, otherwise findViewById returns null and
			// this call throws.
			popView.findViewById(viewsid[i]).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Items close the popup only when a listener is set. The listener is
							// read at click time, so it can be set after initSortPop.
							if (listeners != null) {
								listeners.onClickItem(v.getId(), v);
								if (sortPop != null && sortPop.isShowing()) {
									sortPop.dismiss();
								}
							}
						}
					});
		}

	}

	// 显示
	public void showPop(View v, boolean isTop) {
		if (sortPop != null) {
			// The popup is made as wide as the anchor view. It is then either pinned to the top of
			// the anchor's window or dropped below the anchor.
			sortPop.setWidth(v.getWidth());
			if(isTop){
				sortPop.showAtLocation(v, Gravity.TOP, 0, 0);
			}else{
				sortPop.showAsDropDown(v);
			}
		}
	}

	// 显示
	public void showPopDown(View v) {
		if (sortPop != null) {
			sortPop.showAsDropDown(v);
		}
	}
	public void showPop(View v) {
		if (sortPop != null) {
			// Places the popup at the left edge of the window, centred vertically, at its own
			// width.
			sortPop.showAtLocation(v, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
		}
	}

	public boolean isShow() {
		if (sortPop != null && sortPop.isShowing()) {
			return true;
		} else {
			return false;
		}
	}
	public void hidePop() {
		if (sortPop != null && sortPop.isShowing()) {
			sortPop.dismiss();
		}
	}

	/**
	 * 点击监听
	 * 
	 * 
	 */
	public interface PopListeners {
		public void onClickItem(Integer itemid, View v);

	}
}
