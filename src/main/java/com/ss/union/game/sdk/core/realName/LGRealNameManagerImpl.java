/*
 * Singleton behind LGRealNameManager. Requests go to the anti-addiction controller.
 * globalRealNameFail fails whichever real-name page is registered at that moment, and does nothing
 * when none is.
 */
package com.ss.union.game.sdk.core.realName;

import com.ss.union.game.sdk.antiaddiction.AntiAddictionController;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

public class LGRealNameManagerImpl implements LGRealNameManager {
    /**
     * Created when the class loads, so every getInstance call returns this same object.
     */
    private static final LGRealNameManagerImpl INSTANCE = new LGRealNameManagerImpl();

    public static LGRealNameManagerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void requestRealName(LGRealNameCallback callback) {
        AntiAddictionController.getInstance().requestRealName(callback);
    }

    /** Fails the callback of the real-name window open now, if one is. */
    public void globalRealNameFail(int errorCode, String errorMsg) {
        RealNameFragment.failOpenWindow(errorCode, errorMsg);
    }
}
