/*
 * Shows short toasts from any thread by posting to the main looper, using the application context
 * so no activity is needed.
 */
package com.ss.union.game.sdk.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void toast(final String msg) {
        // A new Handler on each call; the toast always appears on a later pass of the main looper,
        // even when this is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalApplicationUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
