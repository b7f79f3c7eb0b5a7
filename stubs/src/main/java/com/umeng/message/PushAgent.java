/*
 * Plain stand-in for the Umeng push SDK's com.umeng.message.PushAgent (a push service, not
 * rebuilt): it registers nowhere and never calls back, so no data leaves the app.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
    }
}
