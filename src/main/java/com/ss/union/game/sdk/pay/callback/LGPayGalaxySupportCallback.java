package com.ss.union.game.sdk.pay.callback;

/** Galaxy-coin pay: onSupport with the balance in coins and the coins per yuan, else onResponse. */
public interface LGPayGalaxySupportCallback {
    void onSupport(int galaxyCoin, int coinToRmb);

    void onResponse(int code, String message);
}
