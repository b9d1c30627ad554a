/*
 * Gives out a single IValueAddedService, created when the class loads. Its getters do not cache
 * anything: each call looks up the pay, mail or feedback service again.
 */
package com.ss.union.game.sdk.core.valueAdded;

import com.ss.union.game.sdk.feedback.LGSDKFeedbackService;
import com.ss.union.game.sdk.feedback.service.FeedbackServiceImpl;
import com.ss.union.game.sdk.mail.ILGMailService;
import com.ss.union.game.sdk.mail.MailManager;
import com.ss.union.game.sdk.pay.PayServiceImpl;
import com.ss.union.game.sdk.pay.callback.ILGPayService;

public class ValueAddedServiceProvider {
    private static final IValueAddedService SERVICE = new IValueAddedService() {
        @Override
        public ILGPayService getPayService() {
            return PayServiceImpl.instance;
        }

        @Override
        public ILGMailService getMailService() {
            return MailManager.getInstance();
        }

        @Override
        public LGSDKFeedbackService getFeedbackService() {
            return FeedbackServiceImpl.getInstance();
        }
    };

    /**
     * Returns the same object on every call, so callers may keep it or fetch it each time.
     */
    public static IValueAddedService get() {
        return SERVICE;
    }
}
