package com.ss.union.game.sdk.core.realName.event;

import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.json.JSONObject;

public class RealNameLogEvent {
    /** A real-name window, or a button in one, was shown or used: {@code type} says which. */
    public static void reportShow(String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
        } catch (Exception ignore) {
        }
        AppLogManager.getInstance().onEvent("lg_real_name_show", params);
    }
}
