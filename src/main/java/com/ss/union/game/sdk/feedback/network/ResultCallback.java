package com.ss.union.game.sdk.feedback.network;

import com.ss.union.game.sdk.common.net.http.base.callback.CoreNetCallback;

/** A FeedbackApi result: onSuccess(T) or onError(code, message). */
public interface ResultCallback<T> extends CoreNetCallback<T> {
}
