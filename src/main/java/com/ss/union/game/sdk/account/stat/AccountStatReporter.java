/*
 * Builds stat events as JSON from alternating key and value arguments and hands them, with an
 * event name, to AppLogManager. The other methods are fixed shapes of report.
 */
package com.ss.union.game.sdk.account.stat;

import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.json.JSONObject;

public class AccountStatReporter {
    public static void reportLoginResult(String loginWay, boolean success, int errorCode) {
        report("login_result", "login_way", loginWay, "result", success ? "success" : "fail", "error_code", errorCode);
    }

    public static void reportLoginCancel(int loginType) {
        report("login_cancel", "login_type", loginType);
    }

    public static void reportClick(String button) {
        report("account_click", "button", button);
    }

    public static void reportLoginClick(String event, String loginWay) {
        report(event, "login_way", loginWay);
    }

    /** Params given as key, value, key, value... */
    public static void report(String event, Object... params) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < params.length; i += 2) {
                // With an odd count, params[i + 1] throws on the last key, and a non-String key
                // throws on the cast. The catch keeps the pairs already added and the event is
                // still sent; e.g. ("a", 1, "b") sends {"a":1}.
                json.put((String) params[i], params[i + 1]);
            }
        } catch (Exception ignore) {
        }
        AppLogManager.getInstance().onEvent(event, json);
    }
}
