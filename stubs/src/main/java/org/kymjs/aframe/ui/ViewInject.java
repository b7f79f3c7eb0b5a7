/*
 * Stand-in for KJFrame's org.kymjs.aframe.ui.ViewInject (not served by any registry): short
 * messages shown over the newest activity.
 */
package org.kymjs.aframe.ui;

import android.app.Activity;
import android.widget.Toast;

public class ViewInject {
    /** Shows msg as a short toast; it must be called on the main thread. */
    public static void toast(String msg) {
        Activity top = KJActivityManager.create().topActivity();
        if (top != null) {
            Toast.makeText(top, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
