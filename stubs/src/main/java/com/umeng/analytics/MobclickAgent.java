/*
 * Plain stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (an analytics
 * service, not rebuilt): every call does nothing, so no data leaves the app.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
