/*
 * Gets the final pay outcome as a code and a message. The pay pages send 0 for success and
 * CODE_CANCEL (-2) when the player leaves.
 */
package com.ss.union.game.sdk.pay.callback;

public interface LGPayCallback {
    void onPayResult(int code, String message);
}
