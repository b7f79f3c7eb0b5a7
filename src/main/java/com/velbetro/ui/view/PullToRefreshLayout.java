/*
 * Moves a refresh head and its content down by the pulled distance as the finger drags, and walks
 * the states INIT, RELEASE_TO_REFRESH, REFRESHING, DONE and back to INIT. dispatchTouchEvent
 * updates mPullDownY and the state, then requestLayout makes onLayout place the head directly
 * above the content at that offset. Releasing past the head's height calls the listener's
 * onRefresh. The owner must call refreshFinish when the work is done, or the head stays open in
 * REFRESHING and no further pull is accepted.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbetro.R;

/**
 * 下拉刷新布局：第一个子视图是刷新头（refresh_head），第二个是实现 Pullable 的内容。内容在顶部时下拉超过刷新头的高度并松开即开始刷新，
 * 调用 refreshFinish 后收起。
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
	}

	/** refreshFinish results. */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	private OnRefreshListener mListener;
	private int mState = INIT;
	/**
	 * Y of the previous event, so each MOVE adds only the step since the last one.
	 */
	private float mLastY;
	/** How far the content is pulled down, in pixels. */
	private float mPullDownY;
	/**
	 * Set once this gesture has moved the content, so the rest of the gesture is kept from the
	 * children.
	 */
	private boolean mPulling;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Ends the refresh with SUCCEED or FAIL, shows the result for a second, then closes the head. */
	public void refreshFinish(int refreshResult) {
		changeState(DONE);
		// DONE has no text of its own in changeState, so the result text is written here.
		stateText().setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// After the delay the head closes: offset back to zero, state back to INIT, and a
				// layout to move the views.
				mPullDownY = 0;
				changeState(INIT);
				requestLayout();
			}
		}, 1000);
	}

	private View head() {
		return getChildAt(0);
	}

	private TextView stateText() {
		return (TextView) head().findViewById(R.id.state_tv);
	}

	private void changeState(int state) {
		mState = state;
		if (state == INIT) {
			stateText().setText("下拉刷新");
		} else if (state == RELEASE_TO_REFRESH) {
			stateText().setText("释放立即刷新");
		} else if (state == REFRESHING) {
			stateText().setText("正在刷新...");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Pulling counts only before a refresh has started and while the content reports it
			// sits at its top; the second child must implement Pullable or this cast fails.
			if ((mState == INIT || mState == RELEASE_TO_REFRESH) && ((Pullable) getChildAt(1)).canPullDown()) {
				// Half the finger's movement is applied, so a 100 px drag moves the content 50 px;
				// clamping at zero stops a drag back up from lifting the content above its resting
				// place.
				mPullDownY = Math.max(0, mPullDownY + (ev.getY() - mLastY) / 2);
				mPulling = mPulling || mPullDownY > 0;
				// Crossing the head's measured height switches to RELEASE_TO_REFRESH, and dragging
				// back under it returns to INIT.
				changeState(mPullDownY >= head().getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
				requestLayout();
			}
			mLastY = ev.getY();
			if (mPulling) {
				// Consuming the move keeps the content from scrolling while it is being pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released past the threshold: the head is held fully open during the refresh and the
			// listener is told once.
			if (mState == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				mPullDownY = head().getMeasuredHeight();
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (mState == INIT) {
				// Released short of the threshold: the content springs back at once.
				mPullDownY = 0;
			}
			requestLayout();
			if (mPulling) {
				// Children receive a cancel instead of an up, so a pull does not end as a click on
				// the content.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View head = head();
		View content = getChildAt(1);
		int pulled = (int) mPullDownY;
		// The head sits directly above the content: a 120 px head pulled 50 px spans -70 to 50,
		// and the content starts at 50.
		head.layout(0, pulled - head.getMeasuredHeight(), head.getMeasuredWidth(), pulled);
		content.layout(0, pulled, content.getMeasuredWidth(), pulled + content.getMeasuredHeight());
	}
}
