/*
 * A ListView that measures itself tall enough for every row, so the enclosing ScrollView does all
 * the scrolling.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行、不自行滚动的 ListView，放在 ScrollView 中使用
 */
public class CustomerListView extends ListView {

	public CustomerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size lets the list take the height of all its rows; shifting
		// right by two keeps the size clear of the two mode bits at the top of a MeasureSpec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
