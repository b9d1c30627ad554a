/*
 * Gets the new nickname together with the request code the caller passed to show.
 */
package com.ss.union.game.sdk.nick.callback;

public interface NickNameUpdateCallback {
    void onNickNameUpdated(int requestCode, String nickName);
}
