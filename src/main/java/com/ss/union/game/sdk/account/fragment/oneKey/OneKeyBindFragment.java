/*
 * Defines the one-key bind page and how it is opened. open first asks for the phone line to be
 * found, and only on success pushes the page onto the caller's flow; otherwise it toasts the error
 * or a timeout text. The page gives its base class string resource names for its texts and login
 * type 2. Its other-way button goes back one page.
 */
package com.ss.union.game.sdk.account.fragment.oneKey;

import android.os.Bundle;

import com.ss.union.game.sdk.account.callback.IAuthorizeCallBack;
import com.ss.union.game.sdk.account.fragment.base.BaseOneKeyFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;

/** Binds the current visitor account to the device's phone (login type 2). */
public class OneKeyBindFragment extends BaseOneKeyFragment {

    public static void navigate(BaseFragment from, boolean showCloseButton) {
        open(from, new OneKeyBindFragment(), showCloseButton);
    }

    /** The page opens over from once the carrier has found the line. */
    static void open(final BaseFragment from, final BaseOneKeyFragment page, boolean showCloseButton) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_IS_SHOW_CLOSE_BTN, showCloseButton);
        // The close-button choice travels in the arguments, so it is set before the page can be
        // shown.
        page.setArguments(arguments);
        authorize(new IAuthorizeCallBack() {
            @Override
            public void onSuccess(String phone, String netType) {
                from.navigation(page);
            }

            @Override
            public void onFail(String code, String msg) {
                // The toast shows the message followed by the code in parentheses, e.g. "no
                // signal(1001)".
                ToastUtils.getInstance().toast(msg + "(" + code + ")");
            }

            @Override
            public void onTimeout() {
                ToastUtils.getInstance().toast(ResourceUtils.getString("lg_login_onekey_timeout"));
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "lg_onekey_bind_title";
    }

    @Override
    protected String getSubtitleText() {
        return "lg_onekey_bind_button";
    }

    @Override
    protected String getOtherWayText() {
        return "lg_onekey_other_way";
    }

    @Override
    protected int getLoginType() {
        return 2;
    }

    @Override
    protected void onCloseClicked() {
    }

    @Override
    protected void onOtherWayLoginClicked() {
        // Goes back to the page the bind page was opened from, in the same flow.
        back();
    }

    @Override
    protected void onLoginFail(String code, String msg) {
    }
}
