/*
 * Sends the pay requests to the SDK server through one private post helper. post adds the current
 * app id, open id and login token, appends the call's own key/value pairs, and turns the JSON
 * reply into a code, a message and an optional data object. Each public method wraps its callback
 * in an Answer that maps those three values onto the callback's methods. A network error reaches
 * the Answer with the response's own code and message and null data. Order creation and the galaxy
 * support query report success only when the code is 0 and data is present.
 */
package com.ss.union.game.sdk.pay.net;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPayGalaxySupportCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;
import com.ss.union.game.sdk.pay.model.OrderResult;

import org.json.JSONObject;

/** The pay calls to the SDK server; each answers the server's code and message (code 0: done). */
public class PayRequester {
    private static final String URL_PAY_SUPPORT = "/sdk/pay/support";
    private static final String URL_CREATE_ORDER = "/sdk/pay/create_order";
    private static final String URL_GALAXY_SUPPORT = "/sdk/pay/galaxy/support";
    private static final String URL_GALAXY_PAY = "/sdk/pay/galaxy/pay";

    /**
     * Bridge from a parsed reply to one specific callback; data is null after a network error or
     * when the reply has no data object.
     */
    private interface Answer {
        void on(int code, String message, JSONObject data);
    }

    /**
     * The amount goes out as a decimal string. The reply's code and message pass through
     * unchanged, whether or not the query succeeded.
     */
    public static void queryPaySupport(long amount, final LGPaySupportCallback callback) {
        post(URL_PAY_SUPPORT, new Answer() {
            @Override
            public void on(int code, String message, JSONObject data) {
                callback.onResponse(code, message);
            }
        }, "amount", String.valueOf(amount));
    }

    /**
     * The app_id, open_id and token given here go into the param list after post has already added
     * the same keys from the current account.
     */
    public static void createOrder(String appId, String openId, String token, String did, String payMessage,
                                   final CreateOrderCallback callback) {
        post(URL_CREATE_ORDER, new Answer() {
            @Override
            public void on(int code, String message, JSONObject data) {
                // A non-zero code and a missing data object both count as failure; for example,
                // code 0 without data calls onFailure(0, message).
                if (code != 0 || data == null) {
                    callback.onFailure(code, message);
                    return;
                }
                OrderResult result = new OrderResult();
                // Fields missing from data become empty strings, not null.
                result.orderId = data.optString("order_id");
                result.orderNo = data.optString("order_no");
                result.payParams = data.optString("pay_params");
                callback.onSuccess(result);
            }
        }, "app_id", appId, "open_id", openId, "token", token, "did", did, "pay_message", payMessage);
    }

    public static void queryGalaxyPaySupport(String productId, String subject, long totalAmount,
                                             final LGPayGalaxySupportCallback callback) {
        post(URL_GALAXY_SUPPORT, new Answer() {
            @Override
            public void on(int code, String message, JSONObject data) {
                // galaxy_coin and coin_to_rmb default to 0 when absent, so a data object without
                // them still calls onSupport(0, 0).
                if (code == 0 && data != null) {
                    callback.onSupport(data.optInt("galaxy_coin"), data.optInt("coin_to_rmb"));
                } else {
                    callback.onResponse(code, message);
                }
            }
        }, "product_id", productId, "subject", subject, "total_amount", String.valueOf(totalAmount));
    }

    /**
     * The order JSON is sent as pay_message, and the server's code and message become the pay
     * result as they are.
     */
    public static void galaxyPay(String orderJson, final LGPayCallback callback) {
        post(URL_GALAXY_PAY, new Answer() {
            @Override
            public void on(int code, String message, JSONObject data) {
                callback.onPayResult(code, message);
            }
        }, "pay_message", orderJson);
    }

    /** Posts the current account's app id, open id and token with the given key/value pairs. */
    private static void post(String url, final Answer answer, String... params) {
        // The account values are read when each request is built, so a request carries whoever is
        // logged in at that moment.
        ACoreRequestPost request = CoreNetClient.post(url).param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("token", LGAccountDataUtil.getLoginToken());
        // params must alternate key and value; ("amount", "650") adds amount=650. With an odd
        // count, params[i + 1] runs past the end and throws.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        request.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            @Override
            public void onNetSuccess(ACoreRequestPost r, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(r, response);
                // A reply without a code reads as -1, so it reaches the callbacks as a failure; a
                // missing message becomes an empty string.
                answer.on(response.data.optInt("code", -1), response.data.optString("message"),
                        response.data.optJSONObject("data"));
            }

            @Override
            public void onNetError(ACoreRequestPost r, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(r, response);
                // Transport failures use the response's own code and message, so callers handle
                // them through the same code/message path as server errors.
                answer.on(response.code(), response.message(), null);
            }
        });
    }
}
