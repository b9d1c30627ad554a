package com.ss.union.game.sdk.core.base.dialog.callback;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

/** The clicks of a StandardFragmentDialog. These bodies are the default handling: each ends the dialog. */
public class StandardDialogListenerAdapter {
    public boolean onCloseClick(BaseFragment dialog) {
        dialog.close();
        return true;
    }

    public boolean onEnhanceBtnClick(BaseFragment dialog) {
        dialog.close();
        return true;
    }

    public boolean onWeaknessBtnClick(BaseFragment dialog) {
        dialog.close();
        return true;
    }
}
