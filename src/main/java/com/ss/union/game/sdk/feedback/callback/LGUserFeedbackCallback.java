/*
 * Told whether the feedback page opened, or, if it did not, a code and message.
 */
package com.ss.union.game.sdk.feedback.callback;

public interface LGUserFeedbackCallback {
    void onOpenSuccess();

    void onOpenFail(int code, String msg);
}
