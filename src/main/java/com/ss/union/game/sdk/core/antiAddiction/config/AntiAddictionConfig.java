/*
 * Stores one account's anti-addiction info in SPUtils as JSON, with its fields nested under
 * "data", so reading it back goes through the same AntiAddictionInfo.parse that reads server
 * answers.
 */
package com.ss.union.game.sdk.core.antiAddiction.config;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;

import org.json.JSONObject;

public class AntiAddictionConfig {
    /** The last anti-addiction info of the account, kept in SPUtils in the server's form. */
    public static class Account {
        private static final String KEY = "lg_anti_addiction_account";

        public static void update(AntiAddictionInfo info) {
            try {
                // Rebuilds the server's shape, {data:{remaining_time, is_in_minor_limit,
                // is_holiday}, server_time, id}, so that info() can parse it back.
                JSONObject data = new JSONObject().put("remaining_time", info.remainingTime)
                        .put("is_in_minor_limit", info.isInMinorLimit).put("is_holiday", info.isHoliday);
                SPUtils.getInstance().put(KEY, new JSONObject().put("data", data)
                        .put("server_time", info.serverTime).put("id", info.id).toString());
            } catch (Exception ignore) {
            }
        }

        public static AntiAddictionInfo info() {
            AntiAddictionInfo info = new AntiAddictionInfo();
            // If nothing is stored, or the stored text fails to parse, the defaults are returned:
            // 0 minutes, no limit, not a holiday, empty id.
            String stored = SPUtils.getInstance().getString(KEY, null);
            if (stored != null) {
                try {
                    JSONObject json = new JSONObject(stored);
                    info.parse(json, json.optLong("server_time"), json.optString("id"));
                } catch (Exception ignore) {
                }
            }
            return info;
        }

        /** Minutes of play left by the stored info. */
        public static int remainTime() {
            // Reads and parses the stored JSON on every call; the result is 0 when nothing is
            // stored.
            return info().remainingTime;
        }

        /** The block was triggered: no time left for that account. */
        public static void triggerAnti() {
            // A read-modify-write: the stored id, flags and server time stay as they were, and
            // only the minutes are set to 0.
            AntiAddictionInfo info = info();
            info.remainingTime = 0;
            update(info);
        }
    }
}
