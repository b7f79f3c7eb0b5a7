/*
 * Stand-in for KJFrame's org.kymjs.aframe.http.StringCallBack (not served by any registry): the
 * answer of one KJHttp request, delivered on the main thread.
 */
package org.kymjs.aframe.http;

public abstract class StringCallBack {
    /** The body of an HTTP 2xx answer, decoded as UTF-8. */
    public abstract void onSuccess(String t);

    /** A connection error or a non-2xx status; errorNo is the status, or -1 without one. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
