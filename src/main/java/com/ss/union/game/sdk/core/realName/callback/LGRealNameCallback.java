/*
 * Outcome of a real-name request: validity and adulthood, or an error code with a message.
 */
package com.ss.union.game.sdk.core.realName.callback;

public interface LGRealNameCallback {
    void onSuccess(boolean isRealNameValid, boolean isAdult);

    void onFail(int errorCode, String errorMsg);
}
