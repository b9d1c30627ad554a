package com.ss.union.game.sdk.common.util;

import android.content.Context;

public class DeviceUtils {
    /** The game's version code, 0 when it can't be read. */
    public static long getVersionCode() {
        Context context = GlobalApplicationUtils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }
}
