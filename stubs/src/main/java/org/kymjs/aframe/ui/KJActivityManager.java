/*
 * Stand-in for KJFrame's org.kymjs.aframe.ui.KJActivityManager (not served by any registry): the
 * stack of running activities; the newest one shows ViewInject's toasts.
 */
package org.kymjs.aframe.ui;

import android.app.Activity;

import java.util.ArrayDeque;
import java.util.Deque;

public class KJActivityManager {
    private static KJActivityManager instance;
    private final Deque<Activity> activities = new ArrayDeque<Activity>();

    public static synchronized KJActivityManager create() {
        if (instance == null) {
            instance = new KJActivityManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.push(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The newest activity still on the stack, or null. */
    public synchronized Activity topActivity() {
        return activities.peek();
    }
}
