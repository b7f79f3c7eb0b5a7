/*
 * Stand-in for KJFrame's org.kymjs.aframe.ui.activity.I_KJActivity (not served by any registry):
 * the steps of an activity's start.
 */
package org.kymjs.aframe.ui.activity;

import android.view.View;

public interface I_KJActivity {
    /** Sets the content view. */
    void setRootView();

    /** Fills the screen once its views are bound. */
    void initialize();

    /** A click on a view bound with click = true. */
    void widgetClick(View v);
}
