/*
 * A singleton that fetches the private preferences file through the global context on every call.
 * Writes use apply, so memory is updated at once and the disk write happens in the background.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's one SharedPreferences file. */
public class SPUtils {
    private static final String FILE_NAME = "lg_sdk_sp";
    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return GlobalApplicationUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        // With apply, a read right after the write sees the new value, but the write can be lost
        // if the process dies before it reaches disk.
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public String getString(String key, String def) {
        // def is returned when the key is absent; a value stored under the key with another type
        // throws ClassCastException.
        return sp().getString(key, def);
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
