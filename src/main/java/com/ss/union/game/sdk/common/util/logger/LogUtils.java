/*
 * Logs at debug level under the LGSDK tag or a tag that is passed in.
 */
package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "LGSDK";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Log.d(tag, String.valueOf(msg));
    }
}
