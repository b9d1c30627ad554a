package com.ss.union.game.sdk.core.realName;

import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

/** The game's door to real-name verification (VGameCore.getRealNameManager()). */
public interface LGRealNameManager {
    /** Asks the player for real name (scene 103); the callback hears the outcome. */
    void requestRealName(LGRealNameCallback callback);
}
