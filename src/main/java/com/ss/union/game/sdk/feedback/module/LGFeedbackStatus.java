/*
 * An immutable pair of counts, unread feedback threads and unread replies, both fixed by the
 * constructor.
 */
package com.ss.union.game.sdk.feedback.module;

/** 未读的反馈对话数与回复数 */
public class LGFeedbackStatus {
    public final int unreadThreadCount;
    public final int unreadReplyCount;

    public LGFeedbackStatus(int unreadThreadCount, int unreadReplyCount) {
        this.unreadThreadCount = unreadThreadCount;
        this.unreadReplyCount = unreadReplyCount;
    }
}
