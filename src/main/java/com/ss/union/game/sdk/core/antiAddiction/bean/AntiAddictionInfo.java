package com.ss.union.game.sdk.core.antiAddiction.bean;

import org.json.JSONObject;

/** An account's anti-addiction state as the server gave it: minutes left, minor limit, holiday. */
public class AntiAddictionInfo {
    public int remainingTime;
    public long serverTime;
    public String id = "";
    public boolean isInMinorLimit;
    public boolean isHoliday;

    /** Reads the server's answer ({"data": {...}}) given at serverTimeS for the account openId. */
    public void parse(JSONObject json, long serverTimeS, String openId) {
        JSONObject data = json.optJSONObject("data");
        remainingTime = data.optInt("remaining_time");
        isInMinorLimit = data.optBoolean("is_in_minor_limit");
        isHoliday = data.optBoolean("is_holiday");
        serverTime = serverTimeS;
        id = openId;
    }
}
