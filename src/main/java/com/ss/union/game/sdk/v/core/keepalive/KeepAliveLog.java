/*
 * Writes keep-alive messages to the Android info log under one fixed tag.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.util.Log;

public class KeepAliveLog {
    public static void log(String msg) {
        Log.i("KeepAlive", msg);
    }
}
