/*
 * Receives SdkInitializer's outcome: success, or a failure code with a message.
 */
package com.ss.union.game.sdk.core.init.callback;

public interface LGSdkInitCallback {
    void onInitSuccess();

    void onInitFailed(int code, String message);
}
