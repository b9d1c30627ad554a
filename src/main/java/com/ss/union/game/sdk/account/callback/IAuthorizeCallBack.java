/*
 * Outcome of finding the phone line: number and network type, failure, or timeout.
 */
package com.ss.union.game.sdk.account.callback;

public interface IAuthorizeCallBack {
    void onSuccess(String phone, String netType);

    void onFail(String code, String msg);

    void onTimeout();
}
