/*
 * Decides whether a logged-in player should be prompted to complete a nickname, and opens the
 * nickname fragment with either callback type. The prompt requires two things: the user record
 * must call for it, and the nickname system must be enabled in the login config. Logging for this
 * module goes through the shared tag.
 */
package com.ss.union.game.sdk.nick;

import android.text.TextUtils;

import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.nick.callback.NickNameUpdateCallback;
import com.ss.union.game.sdk.nick.fragment.UpdateNickNameFragment;

public class NickNameManager {
    public static final int UPDATE_REQUEST_CODE = 4;
    private static final String TAG = "NickName";

    private NickNameManager() {
    }

    public static void log(String msg) {
        LogUtils.log(TAG, msg);
    }

    /**
     * True only for a non-null user who is on a first login or has an empty nick_name, and whose
     * login_type is not the DY type name. For example, a first-login DY user gives false, and a
     * non-DY user with an empty nickname gives true.
     */
    private static boolean shouldShowNickNameDialog(User user) {
        boolean shouldShowNickNameDialogByCheckUserInfo = (user != null && (user.isFirstLogin || TextUtils.isEmpty(user.nick_name)))
                && !(user != null && LGAccountConstant.LoginType.LOGIN_TYPE_DY.getName().equals(user.login_type));
        NickNameManager.log("shouldShowNickNameDialogByCheckUserInfo result = " + shouldShowNickNameDialogByCheckUserInfo);

        return shouldShowNickNameDialogByCheckUserInfo;
    }


    /**
     * The two overloads differ only in callback type and both delegate to
     * UpdateNickNameFragment.show with the given request code.
     */
    public static void showNickNameFragment(int requestCode, final NickNameUpdateCallback callback) {
        UpdateNickNameFragment.show(requestCode, callback);
    }

    public static void showNickNameFragment(int requestCode, final INickNameUpdate callback) {
        UpdateNickNameFragment.show(requestCode, callback);
    }
    /**
     * 判断已登录的玩家是否应该去补全昵称，各种配置检查
     */
    public static boolean shouldShowNickName(User curUser) {
        // The user check runs first, so its log line is written even when the config switch turns
        // the prompt off.
        boolean shouldShowNickNameDialogByCheckUserInfo = shouldShowNickNameDialog(curUser);
        if (shouldShowNickNameDialogByCheckUserInfo && isNickNameSystemEnabled()) {
            return true;
        }
        // Diagnostic logging happens only on the false path, to show whether a missing user or a
        // non-first login blocked the prompt.
        NickNameManager.log("curUser is null ? : " + (curUser == null));
        if (curUser != null) {
            NickNameManager.log("curUser is isFirstLogin  : " + curUser.isFirstLogin);
        }
        return false;
    }

    private static boolean isNickNameSystemEnabled() {
        return ConfigManager.LoginConfig.isUseNickNameSystem();
    }
}
