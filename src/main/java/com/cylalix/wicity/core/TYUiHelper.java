/*
 * Applies a text size given with a unit suffix to a TextView.
 */
package com.cylalix.wicity.core;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * 界面工具类
 */
public class TYUiHelper {
    /**
     * 设置文字大小，size 形如 "14sp"、"20px"，不带单位时按 sp 处理
     */
    public static void styleText( TextView textView, String size ) {
        int unit = TypedValue.COMPLEX_UNIT_SP;
        if (size.endsWith("px")) {
            unit = TypedValue.COMPLEX_UNIT_PX;
        } else if (size.endsWith("dp") || size.endsWith("dip")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
        }
        // All lower-case letters are stripped before parsing, so "14sp" becomes 14 and "1.5dip"
        // becomes 1.5. Upper-case units such as "14SP" reach parseFloat and throw
        // NumberFormatException.
        textView.setTextSize(unit, Float.parseFloat(size.replaceAll("[a-z]", "")));
    }
}
