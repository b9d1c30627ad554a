/*
 * Sends HTTP requests on pooled background threads and delivers each result on the main looper.
 * execute hands call to a worker; call sends the request, reads the body from the input or error
 * stream, parses it as JSON and then posts the result back. A reply counts as success only when
 * its status is 2xx and its body parses as a JSON object. Anything else reaches onNetError with
 * the status, or -1 on an exception, and a message.
 */
package com.ss.union.game.sdk.common.net;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Real HTTP on a background thread; each answer reaches its callback on the main looper. A URL
 * that starts with "/" is a path on the configured server (the settings' server_url), resolved
 * when the request is made, so URL constants hold paths.
 */
public class CoreNetClient {
    /**
     * The cached pool reuses idle threads and makes new ones as requests pile up. The threads are
     * daemon threads named lg-net, so they never keep the JVM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "lg-net");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ACoreRequestGet get(String url) {
        return new ACoreRequestGet(absolute(url));
    }

    public static ACoreRequestPost post(String url) {
        return new ACoreRequestPost(absolute(url));
    }

    public static String absolute(String url) {
        // Only a leading slash adds the server URL, e.g. "/sdk/x" becomes serverUrl + "/sdk/x"; a
        // null or full URL passes through unchanged.
        return url != null && url.startsWith("/") ? ConfigManager.serverUrl() + url : url;
    }

    public static <R extends ICoreNetRequest> void execute(final R request, final ICoreNetCallback<JSONObject, R> callback) {
        // The handler is made on the calling thread but bound to the main looper, so callbacks
        // land there whichever thread calls execute.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final CoreNetResponse<JSONObject, R> response = call(request);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still lets the request run; only the delivery is
                        // skipped.
                        if (callback == null) {
                            return;
                        }
                        // data is set only for a 2xx status with a JSON-object body, so a 204 with
                        // an empty body, or a 200 carrying HTML, goes to onNetError.
                        if (response.data != null) {
                            callback.onNetSuccess(request, response);
                        } else {
                            callback.onNetError(request, response);
                        }
                    }
                });
            }
        });
    }

    private static <R extends ICoreNetRequest> CoreNetResponse<JSONObject, R> call(R request) {
        HttpURLConnection connection = null;
        try {
            connection = request.send();
            int status = connection.getResponseCode();
            // getErrorStream serves 4xx and 5xx bodies so the server's error message can be read;
            // when it is null, the body is empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : readAll(in);
            JSONObject json = null;
            try {
                // A body that isn't a JSON object, including an empty one, leaves json null
                // without failing the call.
                json = new JSONObject(body);
            } catch (Exception ignore) {
            }
            // Prefers the server's own message field over the HTTP reason phrase; e.g. a 401 with
            // {"message":"bad token"} gives "bad token".
            String message = json != null && json.has("message") ? json.optString("message") : connection.getResponseMessage();
            CoreNetResponse<JSONObject, R> response = new CoreNetResponse<>(request, status, message);
            response.httpBody = body;
            // getDate is the Date header in milliseconds, or 0 when the header is absent, stored
            // here in seconds.
            response.serverTimestampS = connection.getDate() / 1000;
            if (status >= 200 && status < 300) {
                response.data = json;
            }
            return response;
        } catch (Exception e) {
            // Any exception, such as a refused connection or a timeout, becomes status -1 with the
            // exception's message; String.valueOf turns a null message into "null".
            return new CoreNetResponse<>(request, -1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                // Disconnect runs on every path, success or exception.
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB chunks until read returns -1; the try-with-resources closes the stream.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
