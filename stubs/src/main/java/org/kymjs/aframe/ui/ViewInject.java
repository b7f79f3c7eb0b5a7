/*
 * Stand-in for KJFrame's org.kymjs.aframe.ui.ViewInject (not served by any registry): short
 * messages shown over the newest activity.
 */
package org.kymjs.aframe.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ViewInject {
    /** Shows msg as a short toast; called from another thread, it is shown on the main thread. */
    public static void toast(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> toast(msg));
            return;
        }
        Activity top = KJActivityManager.create().topActivity();
        if (top != null) {
            Toast.makeText(top, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
