/*
 * Stand-in for KJFrame's org.kymjs.aframe.http.KJHttp (not served by any registry): form POSTs
 * through HttpURLConnection on a worker thread, answered on the main thread. The JVM proxy
 * settings (http.proxyHost / http.proxyPort) apply, as for any HttpURLConnection.
 */
package org.kymjs.aframe.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KJHttp {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "KJHttp");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    /** Sent with every later request of this KJHttp. */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void post(String url, KJStringParams params, StringCallBack callBack) {
        urlPost(url, params, callBack);
    }

    public void urlPost(final String url, final KJStringParams params, final StringCallBack callBack) {
        final Map<String, String> sent = new LinkedHashMap<String, String>(headers);
        final String body = params == null ? "" : params.toString();
        WORKERS.execute(() -> {
            int status = -1;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                for (Map.Entry<String, String> h : sent.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
                status = conn.getResponseCode();
                if (status / 100 != 2) {
                    throw new IOException("HTTP " + status + " from " + url);
                }
                final String result = read(conn.getInputStream());
                MAIN.post(() -> callBack.onSuccess(result));
            } catch (final Exception e) {
                final int errorNo = status;
                MAIN.post(() -> callBack.onFailure(e, errorNo, e.getMessage()));
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = is.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        }
    }
}
