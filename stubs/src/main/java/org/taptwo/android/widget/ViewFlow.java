/*
 * Stand-in for the ViewFlow library's org.taptwo.android.widget.ViewFlow (not served by any
 * registry): shows one view of its adapter at a time and, once its timer is started, moves on to
 * the next one every time span.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * This stub has no touch handling, so the shown view changes only through setSelection or the
 * timer, unlike the ViewFlow library's ViewFlow, which lets the user swipe between views.
 */
public class ViewFlow extends FrameLayout {
    private Adapter adapter;
    private int sideBuffer = 1;
    private int position;
    private long timeSpan = 3000;
    private CircleFlowIndicator indicator;
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            setSelection(position + 1);
            postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        setSelection(0);
    }

    /** The number of distinct views the adapter cycles through; the indicator shows one dot each. */
    public void setmSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    public int getSideBuffer() {
        return sideBuffer;
    }

    /** Shows the adapter's view at position. */
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        this.position = Math.min(position, adapter.getCount() - 1);
        View old = getChildCount() > 0 ? getChildAt(0) : null;
        View view = adapter.getView(this.position, old, this);
        if (view != old) {
            removeAllViews();
            addView(view);
        }
        if (indicator != null) {
            indicator.onSwitched(this.position);
        }
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        indicator.setViewFlow(this);
        indicator.onSwitched(position);
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    /** (Re)starts the timer that moves to the next view every time span. */
    public void startAutoFlowTimer() {
        removeCallbacks(advance);
        postDelayed(advance, timeSpan);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
