/*
 * The result of acknowledging mails: onSuccess with no data, or onFail with a code and a message.
 */
package com.ss.union.game.sdk.mail.callback;

public interface LGMailAckCallBack {
    void onSuccess();

    void onFail(int code, String msg);
}
