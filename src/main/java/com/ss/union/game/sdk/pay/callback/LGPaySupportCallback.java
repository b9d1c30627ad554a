/*
 * Gets the server's code and message for a pay support query; code 0 means the query succeeded.
 */
package com.ss.union.game.sdk.pay.callback;

public interface LGPaySupportCallback {
    void onResponse(int code, String message);
}
