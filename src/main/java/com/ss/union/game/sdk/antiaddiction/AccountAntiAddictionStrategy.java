/*
 * Runs the account-based anti-addiction check. Unless the user is already identity-verified and
 * adult, it fetches the play-time state from the server, or falls back to the cached state if that
 * fails, and stores it in AntiAddictionConfig.Account. It then blocks play with
 * AntiAddictionFragment, asks for real-name verification, or starts the base-class countdown.
 * Real-name outcomes loop back into antiAddictionStart, so a user who has become a verified adult
 * stops there and anyone else is queried again. RealNameDialogs decides whether a choice dialog
 * appears before the real-name form.
 */
package com.ss.union.game.sdk.antiaddiction;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.antiAddiction.abs.AbsAntiAddictionStrategy;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;
import com.ss.union.game.sdk.core.antiAddiction.config.AntiAddictionConfig;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

import org.json.JSONObject;

public class AccountAntiAddictionStrategy extends AbsAntiAddictionStrategy {
    private static final String TAG = "AntiAddictionAccount";

    private boolean isVisitor() {
        return LGAccountDataUtil.isVisitor();
    }

    private boolean isAdult() {
        return LGAccountDataUtil.isAdult();
    }

    private boolean isRealNameValidated() {
        return LGAccountDataUtil.isIdentifyValidated();
    }

    /**
     * 查询并同步防沉迷时长信息
     */
    private void queryAntiAddictionInfo() {
        LogUtils.log(TAG, "queryAntiAdditionInfo");
        // The request identifies the current account by open id and login token, both read when
        // the call is built; the success handler reads the open id again when it parses.
        CoreNetClient.post(CoreUrls.RealName.URL_GET_ANTI_ADDICTION_INFO)
                .param("type", "ACCOUNT")
                .param("app_id", AppIdManager.lgAppID())
                .param("user_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("token", LGAccountDataUtil.getLoginToken())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        AntiAddictionInfo info = new AntiAddictionInfo();
                        // Parsing uses the server timestamp from the response and tags the info
                        // with the current open id, and the result replaces the stored account
                        // state.
                        info.parse(response.data, response.serverTimestampS, LGAccountDataUtil.getCurrentUserOpenId());
                        AntiAddictionConfig.Account.update(info);
                        LogUtils.log(TAG, "updateAntiAddictionTime success remainingTime = " + info.remainingTime);
                        checkMinorLimit(info);
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        LogUtils.log(TAG, "updateAntiAddictionTime error code = " + response.code() + " msg = " + response.message());
                        // On failure the previously stored account info is reused with the local
                        // clock as server time in seconds (125000 ms becomes 125), so the limit
                        // check still runs on the last known state.
                        AntiAddictionInfo accountAntiAddiction = AntiAddictionConfig.Account.info();
                        accountAntiAddiction.serverTime = System.currentTimeMillis() / 1000;
                        accountAntiAddiction.id = LGAccountDataUtil.getCurrentUserOpenId();
                        AntiAddictionConfig.Account.update(accountAntiAddiction);

                        checkMinorLimit(accountAntiAddiction);
                    }
                });
    }

    private void checkMinorLimit(AntiAddictionInfo info) {
        if (info.isInMinorLimit) {
            LogUtils.log(TAG, "isInMinorLimit = true, show AntiAddictionFragment");
            AntiAddictionFragment.show();
        } else {
            checkAntiAddictionCountdown(info);
        }
    }

    @Override
    public void antiAddictionStart() {
        // Verified adults are exempt: no request is sent and no countdown is started for them.
        if (hasVerifiedAndAdult()) {
            LogUtils.log(TAG, "antiAddictionStart hasVerifiedAndAdult");
        } else {
            queryAntiAddictionInfo();
        }
    }

    private boolean hasVerifiedAndAdult() {
        return isRealNameValidated() && isAdult();
    }

    /**
     * 检测是否需要显示防沉迷窗口，查询完之后可调用
     */
    private void checkAntiAddictionCountdown(AntiAddictionInfo accountAntiAddiction) {
        LogUtils.log(TAG, "checkAntiAddictionCountdown");
        // The account may have been verified between the request and its reply, so the exemption
        // is checked again before any timer starts.
        if (isRealNameValidated() && isAdult()) {
            LogUtils.log(TAG, "checkAntiAddictionCountdown has real name and adult");
        } else {
            checkRemindingCountdown(accountAntiAddiction);
        }
    }

    /**
     * 可继续玩的时候，根据剩余普通游戏时长选择性触发计时
     */
    private void checkRemindingCountdown(AntiAddictionInfo info) {
        // Reads the value just stored in AntiAddictionConfig.Account, not the info argument, and
        // scales it by 60, so a stored 5 becomes 300 passed to startAntiAddiction.
        int remainingTime = AntiAddictionConfig.Account.remainTime() * 60;
        LogUtils.log(TAG, "checkRemindingCountdown，remainingTime = " + remainingTime);
        // With no time left, an unverified user whose real-name window was not opened by
        // AntiAddictionController.start is offered verification in scene 105; everyone else,
        // including verified minors, gets the blocking fragment.
        if (remainingTime == 0) {
            if (!isRealNameValidated()
                    && !AntiAddictionController.getInstance().isRealNameWindowShowing()) {
                LogUtils.log(TAG, "checkRemindingCountdown unRealName and hasShowRealNameWindow = false -- start show RealName window");
                showRealNameWindow(105, info.isHoliday);
            } else {
                AntiAddictionFragment.show();
            }
        } else {
            startAntiAddiction(remainingTime);
        }
    }

    private void showRealNameWindow(int scene, boolean isHoliday) {
        showRealNameDialog(scene, new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                onRealNameSuccess(scene, isRealNameValid, isAdult);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                onRealNameFail(scene, isHoliday, errorCode, errorMsg);
            }
        });
    }

    /**
     * Explicit real-name request in scene 103, which needsRealNameDialog always accepts, so the
     * caller's callback is reached through the choice dialog.
     */
    public void requestRealName(LGRealNameCallback callback) {
        showRealNameDialog(103, callback);
    }

    private void showRealNameDialog(int scene, LGRealNameCallback callback) {
        // When a choice dialog is needed, its button replaces the dialog with the real-name form
        // by navigation; otherwise the form opens directly with the same callback.
        if (RealNameDialogs.needsRealNameDialog(scene)) {
            RealNameDialogs.showDialog(scene,
                    new StandardDialogListenerAdapter() {
                        @Override
                        public boolean onWeaknessBtnClick(BaseFragment dialog) {
                            dialog.navigation(RealNameFragment.newInstance(scene, false, callback));
                            return true;
                        }
                    });
        } else {
            RealNameFragment.show(scene, callback);
        }
    }

    private void onRealNameSuccess(int scene, boolean isRealNameValid, boolean isAdult) {
        LogUtils.log(TAG, "showRealNameWindow onSuccess，isRealNameValid = " + isRealNameValid + "--isAdult = " + isAdult);
        // Restarting rather than continuing re-reads the account, so a newly verified adult ends
        // here and a minor triggers a fresh query.
        antiAddictionStart();
    }

    private void onRealNameFail(int scene, boolean isHoliday, int errorCode, String errorMsg) {
        LogUtils.log(TAG, "showRealNameWindow onFail，errorCode = " + errorCode + "--errorMsg = " + errorMsg);
        switch (errorCode) {
            // Error -1004 shows the blocking fragment without another query; any other failure
            // restarts the check.
            case -1004:
                AntiAddictionFragment.show();
                break;
            default:
                antiAddictionStart();
                break;
        }
    }

    @Override
    protected void antiAddictionFinished() {
        AntiAddictionFragment.show();
        AntiAddictionConfig.Account.triggerAnti();
    }
}
