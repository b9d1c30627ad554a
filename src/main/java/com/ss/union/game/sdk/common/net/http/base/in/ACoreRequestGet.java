/*
 * Builds a GET request by adding query parameters to a Uri builder, then opens the
 * HttpURLConnection when send is called. api hands the request and a JSON-typed callback to
 * CoreNetClient.execute, which runs it.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import android.net.Uri;

import com.ss.union.game.sdk.common.net.CoreNetClient;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** A GET whose url params go in the query. */
public class ACoreRequestGet implements ICoreNetRequest {
    private final Uri.Builder uri;

    public ACoreRequestGet(String url) {
        this.uri = Uri.parse(url).buildUpon();
    }

    public ACoreRequestGet urlParam(String key, String value) {
        // A null value becomes an empty parameter, so "key=" still appears in the query; adding a
        // key twice appends both pairs rather than replacing the first.
        uri.appendQueryParameter(key, value == null ? "" : value);
        return this;
    }

    public void api(ICoreNetCallback<JSONObject, ACoreRequestGet> callback) {
        CoreNetClient.execute(this, callback);
    }

    @Override
    public String url() {
        // Rebuilt on every call, so parameters added after one url() call appear in the next.
        return uri.build().toString();
    }

    @Override
    public HttpURLConnection send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url()).openConnection();
        connection.setRequestMethod("GET");
        return connection;
    }
}
