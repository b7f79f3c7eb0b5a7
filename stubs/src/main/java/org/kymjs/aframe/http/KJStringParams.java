/*
 * Stand-in for KJFrame's org.kymjs.aframe.http.KJStringParams (the library is not served by any
 * registry): the form fields of one request, written as an application/x-www-form-urlencoded body.
 */
package org.kymjs.aframe.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class KJStringParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /** A later put of the same key replaces its value; null is sent as an empty value. */
    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    /** The form body, UTF-8 url-encoded: {@code a=1&b=x%20y}. */
    @Override
    public String toString() {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
