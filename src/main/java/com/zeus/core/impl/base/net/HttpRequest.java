/*
 * Performs one blocking HTTP exchange with HttpURLConnection on the calling thread and reports the
 * outcome through a RequestCallback. A body is sent as UTF-8 JSON only for POST with a non-null
 * body; the response comes from the normal or the error stream depending on the status code and is
 * decoded as UTF-8. Only status 200 counts as success; other codes and any exception end in
 * onFailed, exceptions with code -1.
 */
package com.zeus.core.impl.base.net;

import com.zeus.log.api.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 简单的 HTTP 请求，在调用者的线程上执行，结果交给回调
 */
public class HttpRequest {

    private static final String TAG = HttpRequest.class.getName();
    /**
     * Ten seconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * @param body POST 的 JSON 内容，GET 时为 null
     */
    public static void request(RequestMethod method, String url, String body, RequestCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (method == RequestMethod.POST && body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and above carry their body on the error stream, which may be null; read
            // turns a null stream into an empty string.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String data = read(in);
            // A 201 or 204 response is read from the input stream but still goes to onFailed,
            // since only 200 counts as success.
            if (code == HttpURLConnection.HTTP_OK) {
                callback.onSuccess(data);
            } else {
                callback.onFailed(code, data);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "[request failed] " + url + " " + e);
            // -1 marks a local failure, such as a malformed URL, a timeout or an I/O error, with
            // the exception text as the message.
            callback.onFailed(-1, String.valueOf(e));
        } finally {
            if (connection != null) {
                // Runs on every path, after the callback has returned.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        // The try-with-resources closes the stream it was given once reading ends.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
