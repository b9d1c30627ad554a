/*
 * Reports whether the active network is connected, through ConnectivityManager on the context that
 * GlobalApplicationUtils holds.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) GlobalApplicationUtils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
