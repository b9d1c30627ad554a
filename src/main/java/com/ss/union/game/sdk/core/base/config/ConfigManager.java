package com.ss.union.game.sdk.core.base.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The game's settings: one JSON file in its assets (CONFIG_FILE), read at init. Keys: app_id,
 * app_name, pay_key, product_flag, use_nick_name_system, can_trigger_crash, host_package,
 * host_backup_package (the host app's packages), server_url, show_real_name_window_auto,
 * pay_anti_addiction.
 */
public class ConfigManager {
    public static final String CONFIG_FILE = "lg_game_config.json";
    private static JSONObject config = new JSONObject();

    /** Reads the settings file from the game's assets. */
    public static void init(Context context) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            load(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        }
    }

    public static void load(JSONObject settings) {
        config = settings;
        LocalConfigManager.canTriggerCrash = settings.optBoolean("can_trigger_crash", false);
    }

    public static JSONObject config() {
        return config;
    }

    /** The base URL every server URL is built on, without a trailing slash. */
    public static String serverUrl() {
        String url = config.optString("server_url", "");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static class AppConfig {
        public static String appName() {
            return config.optString("app_name", "");
        }

        public static boolean appIsOhayooProduct() {
            return config.optBoolean("product_flag", false);
        }
    }

    public static class PayConfig {
        public static String getPayKey() {
            return config.optString("pay_key", "");
        }
    }

    public static class LoginConfig {
        public static boolean isUseNickNameSystem() {
            return config.optBoolean("use_nick_name_system", false);
        }
    }
}
