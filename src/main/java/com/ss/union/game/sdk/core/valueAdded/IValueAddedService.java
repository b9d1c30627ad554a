/*
 * Lists the pay, mail and feedback services a game can fetch from one object;
 * ValueAddedServiceProvider returns such an object.
 */
package com.ss.union.game.sdk.core.valueAdded;

import com.ss.union.game.sdk.feedback.LGSDKFeedbackService;
import com.ss.union.game.sdk.mail.ILGMailService;
import com.ss.union.game.sdk.pay.callback.ILGPayService;

/** The value-added services a game reaches through VGameCore.getAddedService(). */
public interface IValueAddedService {
    ILGPayService getPayService();

    ILGMailService getMailService();

    LGSDKFeedbackService getFeedbackService();
}
