package com.ss.union.game.sdk.account.session;

import com.ss.union.game.sdk.account.callback.INickNameUpdate;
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

    /** Makes the user the current one, then asks for a nickname when it should. */
    public void onLoginSuccess(User user, int loginType) {
        LGAccountDataUtil.saveUserData(user);
        LogUtils.log("fun_account 帐号", "login success, type:" + loginType + ",open_id:" + user.open_id);
        if (NickNameManager.shouldShowNickName(user)) {
            NickNameManager.showNickNameFragment(NickNameManager.UPDATE_REQUEST_CODE,
                    (INickNameUpdate) nickName -> LogUtils.log("fun_account 帐号", "nickname:" + nickName));
        }
    }

    /** The current user stays; the failure is reported. */
    public void onLoginFail(int code, String msg, int loginType) {
        report("login_session_fail", "login_type", loginType, "error_code", code, "error_msg", msg);
    }
}
