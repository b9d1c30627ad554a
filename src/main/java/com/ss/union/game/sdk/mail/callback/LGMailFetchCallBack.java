package com.ss.union.game.sdk.mail.callback;

public interface LGMailFetchCallBack {
    /** @param mails 邮件列表的 JSON 文本 */
    void onSuccess(String mails);

    void onFail(int code, String msg);
}
