/*
 * Tells the caller which pay route the player chose: pay with galaxy coins, or pay another way.
 */
package com.ss.union.game.sdk.pay.callback;

public interface CheckoutPayModeCallBack {
    void onCheckoutGalaxyPayMode();

    void onCheckoutNativePayMode();
}
