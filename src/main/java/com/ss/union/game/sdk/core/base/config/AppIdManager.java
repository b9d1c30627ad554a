/*
 * Reads the game's app id from the loaded settings; it is empty when the key is absent.
 */
package com.ss.union.game.sdk.core.base.config;

public class AppIdManager {
    public static String lgAppID() {
        return ConfigManager.config().optString("app_id", "");
    }
}
