package com.ss.union.game.sdk.common.net.http.base.in;

import java.io.IOException;
import java.net.HttpURLConnection;

/** One HTTP request: it opens its connection and sends what it holds. */
public interface ICoreNetRequest {
    String url();

    HttpURLConnection send() throws IOException;
}
