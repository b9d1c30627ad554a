/*
 * Reads game options from the loaded settings JSON: whether the real-name window opens by itself,
 * and whether payments go through the anti-addiction check. Each flag is read again on every call.
 * It is false when the key is missing or is not a boolean.
 */
package com.ss.union.game.sdk.core.base.init.config;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

public class GameOptionConfig {
    public static class GameOption {
        public static class AntiAddiction {
            public static class Account {
                public static boolean isShowRealNameWindowAuto() {
                    return ConfigManager.config().optBoolean("show_real_name_window_auto", false);
                }
            }

            public static class Pay {
                public static boolean isEnableAntiAddiction() {
                    return ConfigManager.config().optBoolean("pay_anti_addiction", false);
                }
            }
        }
    }
}
