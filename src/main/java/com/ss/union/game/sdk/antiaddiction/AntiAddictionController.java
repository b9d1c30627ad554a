/*
 * Singleton entry point for the anti-addiction flow. It clears earlier countdowns, then either
 * shows a one-time notice to verified adults, opens the real-name form when configuration asks for
 * it automatically, or hands over to AccountAntiAddictionStrategy. The real-name branch sets a
 * flag the strategy reads so that it does not open the real-name window a second time.
 */
package com.ss.union.game.sdk.antiaddiction;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

public class AntiAddictionController {
    /**
     * One strategy instance lives as long as the controller, so the countdowns stopped in
     * resetState are the ones the strategy started earlier.
     */
    private final AccountAntiAddictionStrategy antiAddictionStrategy = new AccountAntiAddictionStrategy();

    /**
     * Never cleared, so the adult notice appears at most once per controller lifetime even if
     * start runs again.
     */
    private boolean adultDialogShown;

    private boolean realNameWindowShowing;

    private AntiAddictionController() {

    }

    public static AntiAddictionController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 开始防沉迷流程
     */
    public void start(FinishCallback finishCallback) {
        // Reset comes first so a repeated start does not leave an older countdown running beside
        // the new one.
        resetState();
        if (shouldShowAdultDialog()) {
            showAdultDialog();
            // In this branch and the last one the callback fires at once; in the real-name branch
            // it waits for the form's result.
            if (finishCallback != null) {
                finishCallback.onFinish();
            }
        } else if (shouldShowRealNameAuto()) {
            realNameWindowShowing = true;
            // Visitors get scene 102, other accounts scene 101.
            if (isVisitor()) {
                showRealNameWindow(102, finishCallback);
            } else {
                showRealNameWindow(101, finishCallback);
            }
        } else {
            antiAddictionStrategy.antiAddictionStart();
            if (finishCallback != null) {
                finishCallback.onFinish();
            }
        }
    }

    public void requestRealName(LGRealNameCallback callback) {
        antiAddictionStrategy.requestRealName(callback);
    }

    private void showRealNameWindow(int scene, FinishCallback finishCallback) {
        // Success and failure are handled alike: the strategy starts, re-checking verification
        // itself, and then the finish callback runs.
        RealNameFragment.show(scene, new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                antiAddictionStrategy.antiAddictionStart();
                if (finishCallback != null) {
                    finishCallback.onFinish();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                antiAddictionStrategy.antiAddictionStart();
                if (finishCallback != null) {
                    finishCallback.onFinish();
                }
            }
        });
    }

    private void resetState() {
        realNameWindowShowing = false;
        antiAddictionStrategy.stopAllAntiAddictionCountdown();
    }

    private void showAdultDialog() {
        // Set before showing; the dialog is shown with a null listener.
        adultDialogShown = true;
        StandardFragmentDialog.show(
                new StandardDialogParams()
                        .setTitle(ResourceUtils.getString("lg_real_name_adult_title"))
                        .setDescription(ResourceUtils.getString("lg_real_name_adult_dialog_text"))
                        .setEnhanceBtnText(ResourceUtils.getString("lg_real_name_adult_dialog_btn"))
                        .setCloseBtnEnable(true),
                null
        );
        RealNameLogEvent.reportShow("adult_window");
    }

    private boolean shouldShowRealNameAuto() {
        boolean realNameWindowAutoConfig = GameOptionConfig.GameOption.AntiAddiction.Account.isShowRealNameWindowAuto();
        boolean validated = LGAccountDataUtil.isIdentifyValidated();
        return realNameWindowAutoConfig && !validated;
    }

    private boolean shouldShowAdultDialog() {
        boolean validated = LGAccountDataUtil.isIdentifyValidated();
        boolean adult = LGAccountDataUtil.isAdult();
        boolean firstLogin = LGAccountDataUtil.isFirstLogin();
        boolean runningDanJuanVirtual = DanJuanUtils.isRunningDanJuanVirtual();
        // All five must hold: verified, adult, first login, notice not yet shown, and
        // isRunningDanJuanVirtual false.
        return validated && adult && firstLogin && !adultDialogShown && !runningDanJuanVirtual;
    }

    private boolean isVisitor() {
        return LGAccountDataUtil.isVisitor();
    }

    public boolean isRealNameWindowShowing() {
        return realNameWindowShowing;
    }

    public interface FinishCallback {
        void onFinish();
    }

    private static class InstanceHolder {
        /**
         * The holder class defers creation until getInstance first runs, and JVM class
         * initialization makes that creation happen once.
         */
        static AntiAddictionController INSTANCE = new AntiAddictionController();
    }
}
