/*
 * Sends a POST body on a new background thread and hands the whole response text to the callback
 * on that same thread, not the main thread, so callers must post any UI work themselves.
 */
package com.yueyugam.utils;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpUtils {
    public interface CallBack {
        void onRequestComplete(String result);
    }

    /**
     * 异步POST请求，回调在请求线程执行
     */
    public static void doPostAsyn(final String url, final String params, final CallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                String result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10000);
                    // Connect and read each wait up to 10 seconds; running out of either time
                    // throws into the catch below.
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(params.getBytes("UTF-8"));
                    out.close();
                    // The \A delimiter makes next() return the whole stream as one token; an empty
                    // body gives no token, hence the empty string.
                    Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
                    result = scanner.hasNext() ? scanner.next() : "";
                    scanner.close();
                } catch (Exception e) {
                    // On any failure, including an HTTP status of 400 or above (getInputStream
                    // throws then), the error is logged and the method returns before the
                    // callback, so the caller gets no call at all.
                    Log.e("HttpUtils", "请求失败: " + url, e);
                    return;
                }
                callBack.onRequestComplete(result);
            }
        }.start();
    }
}
