package com.ss.union.game.sdk.account.fragment.oneKey;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

/** Switches to the account of the device's phone (login type 3): the bind page's flow, its own texts. */
public class OneKeySwitchFragment extends OneKeyBindFragment {

    public static void navigate(BaseFragment from, boolean showCloseButton) {
        open(from, new OneKeySwitchFragment(), showCloseButton);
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
    protected int getLoginType() {
        return 3;
    }
}
