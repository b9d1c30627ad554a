/*
 * Callback contract that delivers a typed result on success, or an error code and message on
 * failure.
 */
package com.ss.union.game.sdk.common.net.http.base.callback;

public interface CoreNetCallback<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
