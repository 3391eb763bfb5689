/*
 * Sends the SDK's HTTP with HttpURLConnection. httpPost and httpGet block the calling thread and
 * return the body of a 200 answer, or null on any other status or error. A caller cannot tell a
 * refusal from a timeout. httpPostJson is fire and forget: it queues the ES post on one background
 * thread and discards the answer.
 */
package com.calribex.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 的 http 请求：返回应答的内容，失败返回 null
 */
public class UxmwHttpUtils {
    /**
     * es 埋点上报地址
     */
    public static final String ES_URL = "http://es.sdkhost.example/es/event";

    /**
     * A single thread sends events one at a time in submission order, so a slow request delays
     * those queued behind it.
     */
    private static final ExecutorService esExecutor = Executors.newSingleThreadExecutor();

    public static String httpPost(String url, Map<String, String> params) {
        return request(url, "POST", "application/x-www-form-urlencoded", encodeParams(params));
    }

    public static String httpGet(String url, Map<String, String> params) {
        String query = encodeParams(params);
        // An empty query leaves the url unchanged; params {"a":"1"} give url + "?a=1".
        return request(query.isEmpty() ? url : url + "?" + query, "GET", null, null);
    }

    /**
     * 在后台线程把 es 事件发到 es 地址
     */
    public static void httpPostJson(final String json) {
        // getEsAllJson returns null when building fails; such an event is dropped here.
        if (json == null) {
            return;
        }
        esExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request(ES_URL, "POST", "application/json; charset=utf-8", json);
            }
        });
    }

    /**
     * Joins key=value pairs with '&', each side URL-encoded as UTF-8, with a null value becoming
     * "". Pair order follows the map's iteration order. For example, a LinkedHashMap of name "Hero
     * One" and lv null gives "name=Hero+One&lv=". A null or empty map gives "", so httpPost still
     * sends an empty body.
     */
    private static String encodeParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this catch is not expected to run. If
                // it did, the pairs built so far would be kept.
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    private static String request(String url, String method, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // Ten-second connect and read limits: a server that never answers ends in null instead
            // of blocking for good.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Only a request with a body turns on output and sends Content-Type; GET sends
            // neither.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            // Any status other than 200, other 2xx codes included, counts as failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("UxmwSDK", method + " " + url + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Collects the whole body in 1 KB pieces and decodes it as UTF-8 once at the end. A
            // multi-byte character split across two pieces therefore still decodes correctly.
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any exception, whether a bad URL, a refused connection, a timeout or a read error,
            // is logged and turned into null.
            Log.e("UxmwSDK", method + " " + url + " failed", e);
            return null;
        } finally {
            // Runs on every path, the early null return included.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
