/*
 * Base class for request callbacks. Both hooks log under the "net" tag: success logs the request
 * url, and error also logs the response's HTTP code and message. A subclass that overrides a hook
 * keeps this logging by calling super.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/** What a request answers, on the main looper; subclasses call through super. */
public abstract class ICoreNetCallback<T, R extends ICoreNetRequest> {
    public void onNetSuccess(R request, CoreNetResponse<T, R> response) {
        LogUtils.log("net", "success " + request.url());
    }

    public void onNetError(R request, CoreNetResponse<T, R> response) {
        LogUtils.log("net", "error " + request.url() + " code=" + response.code() + " msg=" + response.message());
    }
}
