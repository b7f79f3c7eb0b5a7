/*
 * Stand-in for KJFrame's org.kymjs.aframe.bitmap.KJBitmap (not served by any registry): loads an
 * image URL into an ImageView from a worker thread, keeping recent images in memory.
 */
package org.kymjs.aframe.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KJBitmap {
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "KJBitmap");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(32);
    private static KJBitmap instance;

    public static synchronized KJBitmap create() {
        if (instance == null) {
            instance = new KJBitmap();
        }
        return instance;
    }

    /**
     * Shows the image at url in view. A view reused for another url before the load ends keeps the
     * later one; a url that does not load leaves the view as it was.
     */
    public void display(final ImageView view, final String url) {
        if (view == null || url == null || url.length() == 0) {
            return;
        }
        view.setTag(url);
        Bitmap cached = MEMORY.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        WORKERS.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                final Bitmap bitmap;
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap == null) {
                    return;
                }
                MEMORY.put(url, bitmap);
                MAIN.post(() -> {
                    if (url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
