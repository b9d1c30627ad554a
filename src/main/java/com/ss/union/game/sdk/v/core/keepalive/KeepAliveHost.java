package com.ss.union.game.sdk.v.core.keepalive;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/** The host app's two packages (settings host_package, host_backup_package). */
public class KeepAliveHost {
    public static String defaultPackage() {
        return ConfigManager.config().optString("host_package");
    }

    public static String backupPackage() {
        return ConfigManager.config().optString("host_backup_package");
    }

    /** The backup host is used when it is the one that installed the game. */
    public static boolean useBackupHost(String gamePackage) {
        return backupPackage().equals(GlobalApplicationUtils.getContext().getPackageManager().getInstallerPackageName(gamePackage));
    }
}
