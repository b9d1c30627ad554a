/*
 * Sends pay analytics events through AppLogManager. Every event carries app_name and the by_game
 * and sdk_sign flags last set by PayContext.init, followed by the event's own key/value pairs.
 * setAppName and PayContext.init therefore need to run before reporting, or events carry the
 * earlier values.
 */
package com.ss.union.game.sdk.pay.report;

import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.json.JSONObject;

/** Pay events to the analytics SDK, each with the app name and how the pay started. */
public class PayReporter {
    /**
     * Events sent before setAppName carry this initial value.
     */
    private static String appName = "";

    public static void setAppName(String name) {
        appName = name;
    }

    /** How the current pay started: by the game's call, and whether the SDK signs its message. */
    public static class PayContext {
        /**
         * Static flags that report reads for every event; both stay false until init is called.
         */
        static boolean byGame;
        static boolean sdkSign;

        public static void init(boolean byGame, boolean sdkSign) {
            PayContext.byGame = byGame;
            PayContext.sdkSign = sdkSign;
        }
    }

    public static void reportPayStart(boolean byGame, long amount) {
        // The by_game argument is put after the PayContext value under the same key, so
        // JSONObject.put replaces it and the event carries the argument.
        report("lg_pay_start", "by_game", byGame, "amount", amount);
    }

    public static void reportPayResult(boolean byGame, long amount, int code, String message) {
        report("lg_pay_result", "by_game", byGame, "amount", amount, "code", code, "message", message);
    }

    public static void reportPayError(int code) {
        report("lg_pay_error", "code", code);
    }

    public static void reportPayRequest() {
        report("lg_pay_request");
    }

    public static void reportOrderCreated(String orderNo) {
        report("lg_pay_order_created", "order_no", orderNo);
    }

    public static void reportYoungTipsShow() {
        report("lg_pay_young_tips_show");
    }

    public static void reportUnnamedTipsShow() {
        report("lg_pay_unnamed_tips_show");
    }

    /**
     * keyValues alternate String keys and values. A failing put is swallowed, and the event is
     * still sent with the pairs added before it.
     */
    private static void report(String event, Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            params.put("app_name", appName).put("by_game", PayContext.byGame).put("sdk_sign", PayContext.sdkSign);
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception ignore) {
        }
        // The event is sent even when building params failed partway, so analytics never blocks
        // the pay flow.
        AppLogManager.getInstance().onEvent(event, params);
    }
}
