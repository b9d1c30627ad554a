/*
 * Fetches and acknowledges in-game mail for the logged-in user, acting as a single shared entry
 * point that gates each request before handing it to MailApi. Both operations check, in order, a
 * non-null callback, SDK initialization and a logged-in user with a non-empty open id, and fail
 * through the callback before any network call. Results from MailApi are logged and then relayed
 * unchanged to the caller's callback.
 */
package com.ss.union.game.sdk.mail;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.mail.api.MailApi;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;
import com.ss.union.game.sdk.v.core.VGameCore;

public class MailManager implements ILGMailService {
    private static MailManager instance = null;

    /**
     * Lazily creates the shared instance; the second null check inside the lock keeps two racing
     * first callers from each building one.
     */
    public static MailManager getInstance() {
        if (instance == null) {
            synchronized (MailManager.class) {
                if (instance == null) {
                    instance = new MailManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void fetchMail(Context context, LGMailFetchCallBack callback) {
        // With no callback there is nowhere to report a result, so the request is dropped silently
        // rather than sent.
        if (callback == null) return;
        if (!VGameCore.isSdkInitSuccess()) {
            callback.onFail(-204, "SDK还未初始化完成");
            return;
        }

        // Login state alone is not enough: a logged-in user with an empty open id also fails here
        // with code 0, because MailApi sends that id as a request parameter.
        if (!LGAccountDataUtil.isLogined() || TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
            callback.onFail(0, "当前用户信息为null");
            return;
        }

        // The wrapper only adds logging, so the caller sees exactly the code, message and mail
        // text that MailApi produced.
        MailApi.fetchMail(new LGMailFetchCallBack() {
            @Override
            public void onSuccess(String mails) {
                LogUtils.log("fetchMail success: " + mails);
                callback.onSuccess(mails);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.log("fetchMail fail: code= " + code + " msg= " + msg);
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Same guards as fetchMail; the ids array itself is validated later in MailApi.ackMail, which
     * fails with code 5 when it is null or empty.
     */
    @Override
    public void ackMail(Context context, int[] ids, LGMailAckCallBack callback) {
        if (callback == null) return;
        if (!VGameCore.isSdkInitSuccess()) {
            callback.onFail(-204, "SDK还未初始化完成");
            return;
        }

        if (!LGAccountDataUtil.isLogined() || TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
            callback.onFail(0, "当前用户信息为null");
            return;
        }

        MailApi.ackMail(ids, new LGMailAckCallBack() {
            @Override
            public void onFail(int code, String msg) {
                LogUtils.log("ackMail fail: code= " + code + " msg= " + msg);
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess() {
                LogUtils.log("ackMail success");
                callback.onSuccess();
            }
        });
    }

    private MailManager() {
    }
}
