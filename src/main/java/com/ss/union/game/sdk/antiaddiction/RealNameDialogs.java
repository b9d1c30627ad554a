/*
 * Decides whether a real-name request should first show a choice dialog, and builds that dialog.
 * needsRealNameDialog filters by scene and visitor status. showDialog then picks a layout: scene
 * 108 gets a closable dialog, and every other scene gets one that cannot be closed or backed out
 * of. In both layouts one button sends the user to account login or binding, and the other is
 * forwarded to the caller's listener, which AccountAntiAddictionStrategy uses to open the
 * real-name form.
 */
package com.ss.union.game.sdk.antiaddiction;

import android.text.TextUtils;

import com.ss.union.game.sdk.account.fragment.oneKey.OneKeyBindFragment;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeySwitchFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;

public class RealNameDialogs {

    /**
     * Scenes that ask for verification; 108 is checked separately as the active-invoke scene.
     */
    private static boolean isRealNameScene(int scene) {
        return scene == 105
                || scene == 107
                || scene == 104
                || scene == 103;
    }

    /**
     * Pairs the dialog parameters with the listener to register for them, so buildDialog can
     * return both.
     */
    static class DialogBundle {
        StandardDialogParams params;
        StandardDialogListenerAdapter listener;

        public DialogBundle(StandardDialogParams params, StandardDialogListenerAdapter listener) {
            this.params = params;
            this.listener = listener;
        }
    }

    public static boolean needsRealNameDialog(int scene) {
        boolean isVisitor = LGAccountDataUtil.isVisitor();
        boolean isActiveInvoke = scene == 108;
        boolean isOuterInvoke = scene == 103;
        // Scene 103 passes for any account because it is both an outer invoke and a listed scene;
        // the other listed scenes and 108 pass only for visitors. A non-visitor in scene 105 gets
        // false and goes straight to the form, and a visitor in scene 101 also gets false because
        // 101 is not listed.
        return (isVisitor || isOuterInvoke) && (isRealNameScene(scene) || isActiveInvoke);
    }

    public static void showDialog(int scene, StandardDialogListenerAdapter listener) {
        DialogBundle bundle = buildDialog(scene, listener);
        StandardFragmentDialog.show(bundle.params, bundle.listener);
    }

    private static DialogBundle buildDialog(int scene, StandardDialogListenerAdapter listener) {
        DialogBundle bundle;
        // The dialog layout and the reported event name are chosen together from the same scene
        // check.
        if (scene == 108) {
            bundle = buildActiveDialog(listener);
            RealNameLogEvent.reportShow("realname_chose_zhudong");
        } else {
            bundle = buildPassiveDialog(scene, listener);
            RealNameLogEvent.reportShow("realname_chose_beidong");
        }
        return bundle;
    }

    private static DialogBundle buildPassiveDialog(int scene, StandardDialogListenerAdapter listener) {
        StandardDialogParams params = new StandardDialogParams();
        // Close and back are both disabled, leaving the two buttons as the only way out.
        params
                .setCloseBtnEnable(false)
                .setBackBtnEnable(false)
                .setWeaknessBtnEnable(true)
                .setTitle(ResourceUtils.getString("lg_login_and_real_name_dialog_to_auth"))
                .setDescription(ResourceUtils.getString("lg_login_and_real_name_dialog_description_outer_invoke"))
                .setWeaknessBtnText(ResourceUtils.getString("lg_login_and_real_name_dialog_to_auth"))
                .setEnhanceBtnText(ResourceUtils.getString("lg_login_and_real_name_dialog_to_login"));
        StandardDialogListenerAdapter wrappedListener = new StandardDialogListenerAdapter() {
            @Override
            public boolean onEnhanceBtnClick(BaseFragment dialog) {
                // An account with an empty open id is sent to the switch flow, one with an id to
                // binding; both navigate from the current dialog.
                if (TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
                    OneKeySwitchFragment.navigate(dialog, false);
                } else {
                    OneKeyBindFragment.navigate(dialog, false);
                }
                RealNameLogEvent.reportShow("realname_login_beidong");
                return true;
            }

            @Override
            public boolean onWeaknessBtnClick(BaseFragment dialog) {
                RealNameLogEvent.reportShow("realname_window_beidong");
                // The click is logged, then the caller's listener supplies the return value.
                return listener.onWeaknessBtnClick(dialog);
            }
        };
        return new DialogBundle(params, wrappedListener);
    }

    private static DialogBundle buildActiveDialog(StandardDialogListenerAdapter listener) {
        StandardDialogParams params = new StandardDialogParams();
        // Unlike the passive layout, close is enabled here and the forwarded button gets its own
        // text.
        params
                .setCloseBtnEnable(true)
                .setBackBtnEnable(false)
                .setWeaknessBtnEnable(true)
                .setDescription(ResourceUtils.getString("lg_login_and_real_name_dialog_description_outer_invoke"))
                .setTitle(ResourceUtils.getString("lg_login_and_real_name_dialog_to_auth"))
                .setEnhanceBtnText(ResourceUtils.getString("lg_login_and_real_name_dialog_to_login"))
                .setWeaknessBtnText(ResourceUtils.getString("lg_login_and_real_name_dialog_continue_auth"));
        StandardDialogListenerAdapter wrappedListener = new StandardDialogListenerAdapter() {
            @Override
            public boolean onCloseClick(BaseFragment dialog) {
                // Closing reports a global real-name failure with code -1004 before the default
                // close handling runs.
                LGRealNameManagerImpl.getInstance().globalRealNameFail(-1004, "取消实名认证");
                return super.onCloseClick(dialog);
            }

            @Override
            public boolean onEnhanceBtnClick(BaseFragment dialog) {
                RealNameLogEvent.reportShow("realname_login_zhudong");
                if (TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
                    OneKeySwitchFragment.navigate(dialog, false);
                } else {
                    OneKeyBindFragment.navigate(dialog, false);
                }
                return true;
            }

            @Override
            public boolean onWeaknessBtnClick(BaseFragment dialog) {
                RealNameLogEvent.reportShow("realname_window_zhudong");
                return listener.onWeaknessBtnClick(dialog);
            }
        };
        return new DialogBundle(params, wrappedListener);
    }

}
