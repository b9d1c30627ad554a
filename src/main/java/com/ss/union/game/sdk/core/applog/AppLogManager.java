package com.ss.union.game.sdk.core.applog;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.json.JSONObject;

import analytics.AppLog;

/** The SDK's door to the analytics SDK: the device id and events. */
public class AppLogManager {
    private static final AppLogManager INSTANCE = new AppLogManager();

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    public String getDid() {
        return AppLog.getDid(GlobalApplicationUtils.getContext());
    }

    public void onEvent(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
