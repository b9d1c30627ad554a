/*
 * Signals that the minor pay-limit notice was dismissed; both of its buttons lead here.
 */
package com.ss.union.game.sdk.pay.callback;

public interface PayTipsForYoungCallback {
    void onClose();
}
