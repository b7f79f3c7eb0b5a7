/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (not
 * served by any registry): a menu view behind the content. toggle() slides the content aside to
 * show the menu, or back over it; a horizontal swipe that does not start on an ignored view does
 * the same.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Two stacked frames hold the menu and the content: toggle() shows the menu and moves the content
 * right in one step, while the library's SlidingMenu slides it over with an animation.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final List<View> ignoredViews = new ArrayList<View>();
    private final int touchSlop;
    private Drawable shadow;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;
    private int touchModeAbove;
    private int mode = LEFT;
    private boolean menuShowing;
    private float downX;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        setWillNotDraw(false);
    }

    /** The container of the menu's view. */
    public FrameLayout getBehind() {
        return behind;
    }

    /** The container of the content's view. */
    public FrameLayout getAbove() {
        return above;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Shows the menu when the content covers it, or hides it. */
    public void toggle() {
        menuShowing = !menuShowing;
        behind.setVisibility(menuShowing ? VISIBLE : GONE);
        above.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
        invalidate();
    }

    /** Swipes that start on view leave the menu as it is. */
    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
    }

    /** How much of the content stays in view beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    /** How far a sliding menu fades; this one shows or hides at once, so it is kept only. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** TOUCHMODE_FULLSCREEN: a swipe anywhere on the content moves the menu. */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    /** Only LEFT, a menu on the left side, is drawn by this stand-in. */
    public void setMode(int mode) {
        // Any mode but LEFT only turns swiping off; toggle() still opens the menu on the left,
        // whereas the library opens a RIGHT menu on the right.
        this.mode = mode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchModeAbove != TOUCHMODE_FULLSCREEN || mode != LEFT) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            tracking = !startsOnIgnoredView(ev);
            return false;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            if (tracking && (menuShowing ? dx < -touchSlop : dx > touchSlop)) {
                tracking = false;
                toggle();
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    private boolean startsOnIgnoredView(MotionEvent ev) {
        int[] at = new int[2];
        getLocationOnScreen(at);
        int x = (int) ev.getX() + at[0];
        int y = (int) ev.getY() + at[1];
        for (View view : ignoredViews) {
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            if (view.isShown() && x >= loc[0] && x < loc[0] + view.getWidth() && y >= loc[1]
                    && y < loc[1] + view.getHeight()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadow != null) {
            int left = (int) above.getTranslationX();
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }
}
