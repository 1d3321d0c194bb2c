/*
 * ListView whose measured height is all its rows, for nesting inside another scrolling list.
 */
package com.cmcc.wificity.views;

import android.content.Context;
import android.widget.ListView;

/**
 * 显示全部行的ListView，用于嵌在另一个列表中（如作为列表头）
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受父列表限制，展开全部行
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
