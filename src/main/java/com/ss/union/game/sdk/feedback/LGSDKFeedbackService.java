/*
 * Entry point for opening the user feedback page from an activity, with a callback for the result.
 */
package com.ss.union.game.sdk.feedback;

import android.app.Activity;

import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;

/** 用户反馈服务 */
public interface LGSDKFeedbackService {
    void openUserFeedback(Activity activity, LGUserFeedbackCallback callback);
}
