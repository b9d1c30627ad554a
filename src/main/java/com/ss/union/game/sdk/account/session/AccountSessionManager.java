/*
 * Applies the outcome of a login through one shared instance. On success it saves the user as
 * current, may open the nickname page, and starts the anti-addiction checks. On failure it only
 * reports a stat event.
 */
package com.ss.union.game.sdk.account.session;

import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.antiaddiction.AntiAddictionController;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.nick.NickNameManager;

import static com.ss.union.game.sdk.account.stat.AccountStatReporter.report;

public class AccountSessionManager {
    private static final AccountSessionManager INSTANCE = new AccountSessionManager();

    public static AccountSessionManager getInstance() {
        return INSTANCE;
    }

    public void onLoginSuccess(User user, int loginType) {
        // Same as the three-argument form with no finish callback.
        onLoginSuccess(user, loginType, null);
    }

    /**
     * Makes the user the current one, asks for a nickname when it should, then runs
     * anti-addiction for the account; finishCallback hears when its first pass is done.
     */
    public void onLoginSuccess(User user, int loginType, AntiAddictionController.FinishCallback finishCallback) {
        LGAccountDataUtil.saveUserData(user);
        LogUtils.log("fun_account 帐号", "login success, type:" + loginType + ",open_id:" + user.open_id);
        // The nickname page is opened without waiting: anti-addiction starts right after it, not
        // once a nickname is chosen, and the update callback only logs.
        if (NickNameManager.shouldShowNickName(user)) {
            NickNameManager.showNickNameFragment(NickNameManager.UPDATE_REQUEST_CODE,
                    new INickNameUpdate() {
                        @Override
                        public void onNickNameUpdated(String nickName) {
                            LogUtils.log("fun_account 帐号", "nickname:" + nickName);
                        }
                    });
        }
        AntiAddictionController.getInstance().start(finishCallback);
    }

    /** The current user stays; the failure is reported. */
    public void onLoginFail(int code, String msg, int loginType) {
        // Sent as login_session_fail with the login_type, error_code and error_msg params through
        // AccountStatReporter.report.
        report("login_session_fail", "login_type", loginType, "error_code", code, "error_msg", msg);
    }
}
