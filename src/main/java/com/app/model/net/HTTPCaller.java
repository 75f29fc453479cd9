/*
 * Runs HTTP requests and file downloads on two background threads and delivers the results on the
 * main thread through a Handler. Every request URL gets the common fields appended as query
 * parameters, and a POST also sends its own pairs as a form body. The response is parsed as JSON
 * into the requested class, and any exception gives a null result, so callbacks must handle null.
 */
package com.app.model.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.app.controller.DataCallback;
import com.app.util.LogUtil;

import net.http.core.listener.ProgressCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 请求：后台线程执行，主线程回调；失败时回调 null
 */
public class HTTPCaller {
    private static HTTPCaller instance;
    /**
     * LinkedHashMap keeps insertion order, so common fields are appended in the order first set,
     * and updating a key keeps its position.
     */
    private final Map<String, String> commonFields = new LinkedHashMap<>();
    /**
     * At most two requests or downloads run at once, and further tasks wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HTTPCaller Instance() {
        if (instance == null)
            instance = new HTTPCaller();
        return instance;
    }

    public synchronized void updateCommonField(String key, String value) {
        // A null value is stored as an empty string, so encode writes "key=".
        commonFields.put(key, value == null ? "" : value);
    }

    public <T> void get(Class<T> cls, String url, DataCallback<T> callback) {
        request(cls, url, null, callback);
    }

    public <T> void post(Class<T> cls, String url, List<NameValuePair> params, DataCallback<T> callback) {
        // A null list becomes an empty one, so the request still goes out as POST, with an empty
        // body, instead of GET.
        request(cls, url, params == null ? new ArrayList<NameValuePair>() : params, callback);
    }

    private <T> void request(final Class<T> cls, final String url, final List<NameValuePair> params, final DataCallback<T> callback) {
        // Built on the caller's thread, so common fields are taken at call time. For "/a?x=1" with
        // field v=2 this gives "/a?x=1&v=2", and a URL without "?" gets "?" instead.
        final String fullUrl = url + (url.contains("?") ? "&" : "?") + encode(commonParams());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    if (params != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(encode(params).getBytes("UTF-8"));
                        out.close();
                    }
                    String body = new String(read(conn.getInputStream()), "UTF-8");
                    LogUtil.d("http", fullUrl + " -> " + body);
                    // An HTTP error status makes getInputStream throw, which ends in the catch
                    // with a null result.
                    result = JSON.parseObject(body, cls);
                } catch (Exception e) {
                    LogUtil.error("http", fullUrl + " " + e);
                }
                // Copied into a final local so the main-thread Runnable can capture it. The
                // callback still runs on failure, receiving null.
                final T data = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.dataCallback(data);
                    }
                });
            }
        });
    }

    /** 下载文件到 path，完成后在主线程回调 onFinish */
    public void download(final String url, final String path, final ProgressCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // The whole file is held in memory before it is written to path.
                    byte[] data = read(conn.getInputStream());
                    File file = new File(path);
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // Progress is reported once, at the end: both counts are the
                                // downloaded size and both percentages are 100.
                                callback.onProgress(data.length, data.length, 100, 100);
                                callback.onFinish();
                            }
                        }
                    });
                } catch (Exception e) {
                    // On failure only a log line is written, and the callback receives nothing.
                    LogUtil.error("http", url + " " + e);
                }
            }
        });
    }

    private synchronized List<NameValuePair> commonParams() {
        // Copies the shared map under the instance lock, so encoding never sees a concurrent
        // updateCommonField.
        List<NameValuePair> list = new ArrayList<>();
        for (Map.Entry<String, String> e : commonFields.entrySet())
            list.add(new NameValuePair(e.getKey(), e.getValue()));
        return list;
    }

    private static String encode(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair p : params) {
                if (sb.length() > 0)
                    sb.append('&');
                // For pairs (a, "x y") and (b, null) this yields "a=x+y&b=", with names and values
                // URL-encoded as UTF-8.
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // Java always supports UTF-8, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Copies 8 KB chunks until read reports the end of the stream.
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
