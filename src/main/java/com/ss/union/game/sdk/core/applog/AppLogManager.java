package com.ss.union.game.sdk.core.applog;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONObject;

import analytics.AppLog;

/** The SDK's door to the analytics SDK: the device id, events and the A/B config. */
public class AppLogManager {
    private static final AppLogManager INSTANCE = new AppLogManager();

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    /** Starts the analytics SDK; init calls it once the settings are read. */
    public void init() {
        AppLog.init(GlobalApplicationUtils.getContext(), AppIdManager.lgAppID(), ConfigManager.serverUrl() + "/applog/abtest_config");
    }

    public void registerAbConfigGetListener(final AppLogAbConfigGetListener listener) {
        if (listener != null) {
            AppLog.addAbConfigListener(new AppLog.AbConfigListener() {
                @Override
                public void onAbConfig(JSONObject config) {
                    listener.onAbConfigGet(config);
                }
            });
        }
    }

    public String getDid() {
        return AppLog.getDid(GlobalApplicationUtils.getContext());
    }

    public void onEvent(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
