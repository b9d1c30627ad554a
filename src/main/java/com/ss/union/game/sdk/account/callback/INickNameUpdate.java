/*
 * Receives the nickname chosen on the nickname page.
 */
package com.ss.union.game.sdk.account.callback;

public interface INickNameUpdate {
    void onNickNameUpdated(String nickName);
}
