/*
 * Opens the user, privacy and identity protocol pages as BrowserFragments, each at the configured
 * server url followed by a fixed path. Also keeps a static flag for whether the privacy agreement
 * on the login page is checked.
 */
package com.ss.union.game.sdk.core.privacy;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.browser.BrowserFragment;

/** The protocol pages (on the configured server) and the login page's privacy agreement. */
public class LGPrivacyPolicyManager {
    /**
     * Static and held in memory only. It starts false on each process start, and only
     * setLoginPrivacyChecked changes it.
     */
    private static boolean loginPrivacyChecked;

    public static void openUserProtocol(BaseFragment from) {
        open(from, "/protocol/user", "用户协议");
    }

    public static void openPrivacyProtocol(BaseFragment from) {
        open(from, "/protocol/privacy", "隐私政策");
    }

    public static void openIdentifyProtocol(BaseFragment from) {
        open(from, "/protocol/identify", "身份认证协议");
    }

    /** Over from, or in a new flow when from is null. */
    private static void open(BaseFragment from, String path, String title) {
        // Every protocol page opens with the status-bar flag set to false, and the title is passed
        // as given.
        BrowserFragment page = BrowserFragment.newInstance(ConfigManager.serverUrl() + path, title, false);
        if (from == null) {
            new OperationBuilder(page).show();
        } else {
            from.navigation(page);
        }
    }

    public static void setLoginPrivacyChecked(boolean checked) {
        loginPrivacyChecked = checked;
    }

    public static boolean isLoginPrivacyChecked() {
        return loginPrivacyChecked;
    }
}
