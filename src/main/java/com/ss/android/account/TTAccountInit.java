package com.ss.android.account;

import com.bytedance.sdk.account.utils.IProjectMode;

/** The passport's settings: its host and project mode, set at SDK init. */
public class TTAccountInit {
    public interface Config {
        /** Host (and port, when it has one) of the passport, no scheme. */
        String host();
    }

    private static Config config;
    private static IProjectMode projectMode;

    public static void init(final String host, final boolean isProjectMode) {
        config = new Config() {
            @Override
            public String host() {
                return host;
            }
        };
        projectMode = new IProjectMode() {
            @Override
            public boolean isProjectMode() {
                return isProjectMode;
            }
        };
    }

    public static Config getConfig() {
        return config;
    }

    public static IProjectMode getProjectMode() {
        return projectMode;
    }
}
