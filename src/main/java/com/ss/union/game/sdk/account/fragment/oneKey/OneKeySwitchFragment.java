package com.ss.union.game.sdk.account.fragment.oneKey;

import com.ss.union.game.sdk.account.fragment.base.BaseOneKeyFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;

/** Switches to the account of the device's phone (login type 3). */
public class OneKeySwitchFragment extends BaseOneKeyFragment {

    public static void navigate(BaseFragment from, boolean showCloseButton) {
        OneKeyBindFragment.open(from, new OneKeySwitchFragment(), showCloseButton);
    }

    @Override
    protected String getTitleText() {
        return "lg_onekey_switch_title";
    }

    @Override
    protected String getSubtitleText() {
        return "lg_onekey_switch_button";
    }

    @Override
    protected String getOtherWayText() {
        return "lg_onekey_other_way";
    }

    @Override
    protected int getLoginType() {
        return 3;
    }

    @Override
    protected void onCloseClicked() {
    }

    @Override
    protected void onOtherWayLoginClicked() {
        back();
    }

    @Override
    protected void onLoginFail(String code, String msg) {
    }
}
