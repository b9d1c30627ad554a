/*
 * Collects POST parameters in insertion order and turns them into a body only when send runs,
 * before the connection is opened. If every value is a string, the body is URL-encoded form data.
 * If any value is a file list, the whole body becomes multipart: each string is a plain field and
 * each file is its own part, with the file's bytes read fully into memory. api hands the request
 * to CoreNetClient.execute.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.CoreNetClient;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A POST: params form-encoded, or multipart when a value is a list of files. */
public class ACoreRequestPost implements ICoreNetRequest {
    /**
     * Delimiter written between multipart parts and sent in the Content-Type header; under the
     * multipart format it must not occur inside any part's content.
     */
    private static final String BOUNDARY = "----lgsdk-boundary-7f3a9c";
    private final String url;
    /**
     * LinkedHashMap keeps the order in which parameters were added, and that is their order in the
     * body; putting an existing key again replaces its value but keeps its place.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public ACoreRequestPost(String url) {
        this.url = url;
    }

    public ACoreRequestPost param(String key, String value) {
        // A null string is stored as empty, so formBody and multipartBody can cast values to
        // String without a null check.
        params.put(key, value == null ? "" : value);
        return this;
    }

    /**
     * Only the list is stored; the files are read when send runs, so a file that is changed or
     * deleted before then changes the upload or makes send throw IOException.
     */
    public ACoreRequestPost param(String key, List<File> files) {
        params.put(key, files);
        return this;
    }

    public void api(ICoreNetCallback<JSONObject, ACoreRequestPost> callback) {
        CoreNetClient.execute(this, callback);
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public HttpURLConnection send() throws IOException {
        // One list anywhere switches the whole body; e.g. params {a:"1", pics:[x.png]} give a
        // multipart body with an "a" field and one "pics" file part.
        boolean multipart = false;
        for (Object value : params.values()) {
            multipart |= value instanceof List;
        }
        // The body is built before the connection is opened, so a failed file read throws before
        // any network activity.
        byte[] body = multipart ? multipartBody() : formBody();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", multipart
                ? "multipart/form-data; boundary=" + BOUNDARY : "application/x-www-form-urlencoded; charset=UTF-8");
        // Fixed-length mode sends Content-Length up front and streams without buffering again;
        // exactly body.length bytes must then be written.
        connection.setFixedLengthStreamingMode(body.length);
        // Try-with-resources closes the stream after the single write, which completes the request
        // body.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        return connection;
    }

    private byte[] formBody() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Keys and values are encoded as UTF-8 form data, with a space becoming '+'; e.g. key
            // "a b" and value "x&y" give a+b=x%26y.
            builder.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode((String) entry.getValue(), StandardCharsets.UTF_8));
        }
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] multipartBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof List) {
                for (Object item : (List<?>) entry.getValue()) {
                    File file = (File) item;
                    // Each file in the list becomes a separate part under the same field name,
                    // with the file's own name as filename.
                    writePart(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + file.getName() + "\"\r\nContent-Type: application/octet-stream", Files.readAllBytes(file.toPath()));
                }
            } else {
                writePart(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"",
                        ((String) entry.getValue()).getBytes(StandardCharsets.UTF_8));
            }
        }
        // The boundary followed by two dashes is the closing delimiter that ends the multipart
        // body.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static void writePart(ByteArrayOutputStream out, String headers, byte[] content) throws IOException {
        // Each part is --boundary, its headers, a blank line (CRLF CRLF) and then the content; the
        // trailing CRLF ends the content before the next delimiter.
        out.write(("--" + BOUNDARY + "\r\n" + headers + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(content);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }
}
