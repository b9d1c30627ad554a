/*
 * Relative request paths for the feedback calls, all built from one shared prefix, so changing
 * BASE moves every path at once.
 */
package com.ss.union.game.sdk.feedback.network;

/** Paths on the configured server (CoreNetClient resolves them). */
public class ApiEndpoints {
    /**
     * BASE ends with a slash, so each suffix is appended without one; for example, "types" gives
     * /game/sdk/feedback/types.
     */
    private static final String BASE = "/game/sdk/feedback/";
    public static final String FEEDBACK_TYPES_URL = BASE + "types";
    public static final String FEEDBACK_STATUS_URL = BASE + "status";
    public static final String THREAD_LIST_URL = BASE + "threads";
    public static final String SUBMIT_FEEDBACK_URL = BASE + "submit";
    public static final String UPLOAD_IMAGES_URL = BASE + "upload_images";
    public static final String THREAD_DETAIL_URL = BASE + "thread_detail";
    public static final String MARK_HELPFUL_URL = BASE + "mark_helpful";
    public static final String REPLY_THREAD_URL = BASE + "reply";
}
