/*
 * Receives the logged-in User, or an int error code and message.
 */
package com.ss.union.game.sdk.account.login;

import com.ss.union.game.sdk.core.base.account.model.User;

public interface LoginResultCallBack {
    void onSuccess(User user);

    void onFail(int code, String msg);
}
