/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by any registry): an
 * activity whose content view sits in a SlidingMenu above the menu given to setBehindContentView.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Extends Activity, not FragmentActivity as the library does, and never checks that
 * setBehindContentView was called, where the library throws IllegalStateException.
 */
public class SlidingFragmentActivity extends Activity {
    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        slidingMenu.getAbove().removeAllViews();
        getLayoutInflater().inflate(layoutResID, slidingMenu.getAbove(), true);
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.getAbove().removeAllViews();
        slidingMenu.getAbove().addView(view);
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.getBehind().removeAllViews();
        getLayoutInflater().inflate(layoutResID, slidingMenu.getBehind(), true);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
