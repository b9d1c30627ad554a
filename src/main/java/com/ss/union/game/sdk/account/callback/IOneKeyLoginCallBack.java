/*
 * Receives the passport session of a one-key login, or a string error code and message.
 */
package com.ss.union.game.sdk.account.callback;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;

public interface IOneKeyLoginCallBack {
    void onSuccess(LoginByTicketResponse response);

    void onFail(String code, String msg);
}
