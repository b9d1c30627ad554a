package com.ss.union.game.sdk.common.net.http.base.response;

import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;

/** An answer: the JSON body, its raw text, the server's clock, and the HTTP code and message. */
public class CoreNetResponse<T, R extends ICoreNetRequest> {
    public T data;
    public String httpBody;
    public long serverTimestampS;
    public final R request;
    private final int code;
    private final String message;

    public CoreNetResponse(R request, int code, String message) {
        this.request = request;
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
