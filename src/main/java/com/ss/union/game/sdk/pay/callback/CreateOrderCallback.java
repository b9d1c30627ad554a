/*
 * The result of creating an order: the order on success, otherwise the server's code and message.
 */
package com.ss.union.game.sdk.pay.callback;

import com.ss.union.game.sdk.pay.model.OrderResult;

public interface CreateOrderCallback {
    void onSuccess(OrderResult result);

    void onFailure(int code, String message);
}
