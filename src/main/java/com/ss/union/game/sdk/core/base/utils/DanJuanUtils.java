package com.ss.union.game.sdk.core.base.utils;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/** Whether the game runs inside the host app: the host (either package in the settings) installed it. */
public class DanJuanUtils {
    public static boolean isRunningDanJuanVirtual() {
        Context context = GlobalApplicationUtils.getContext();
        String installer;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return false;
        }
        return installer != null && (installer.equals(ConfigManager.config().optString("host_package"))
                || installer.equals(ConfigManager.config().optString("host_backup_package")));
    }
}
