/*
 * Tells PullToRefreshLayout when this scroll view is at an edge: at the top when its scroll offset
 * is zero, at the bottom when the offset reaches the child's height minus its own.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * PullToRefreshLayout 的内容：滚动到顶部时可下拉，到底部时可上拉
 */
public class PullableScrollView extends ScrollView implements Pullable {

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// With no child it counts as at the bottom; a 1500 px child in a 600 px view is at the
		// bottom from offset 900.
		return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
	}
}
