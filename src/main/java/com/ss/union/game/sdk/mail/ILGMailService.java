/*
 * The mail service contract: fetch the player's mail, then acknowledge chosen mails by their int
 * ids; each call answers through its own callback.
 */
package com.ss.union.game.sdk.mail;

import android.content.Context;

import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;

/** 邮件服务 */
public interface ILGMailService {
    void fetchMail(Context context, LGMailFetchCallBack callback);

    void ackMail(Context context, int[] ids, LGMailAckCallBack callback);
}
