/*
 * Stand-in for KJFrame's org.kymjs.aframe.http.cache.HttpCache (not served by any registry): the
 * last answer of a URL, kept as a file in the application's cache folder.
 */
package org.kymjs.aframe.http.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HttpCache {
    private static HttpCache instance;

    public static synchronized HttpCache create() {
        if (instance == null) {
            instance = new HttpCache();
        }
        return instance;
    }

    /** Replaces the copy kept for the URL. */
    public void add(String url, String data) {
        File file = fileOf(url);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The copy kept for the URL, or null when there is none. */
    public String getDataFromCache(String url) {
        File file = fileOf(url);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static File fileOf(String url) {
        return new File(new File(application().getCacheDir(), "httpcache"), Integer.toHexString(url.hashCode()));
    }

    /** The running application, as the platform's ActivityThread knows it. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
