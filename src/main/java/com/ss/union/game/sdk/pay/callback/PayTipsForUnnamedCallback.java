/*
 * The outcome of the real-name prompt before paying: the verification results, or onCancel when
 * the prompt is closed or verification fails.
 */
package com.ss.union.game.sdk.pay.callback;

public interface PayTipsForUnnamedCallback {
    void onSuccess(boolean isRealNameValid, boolean isAdult);

    void onCancel();
}
