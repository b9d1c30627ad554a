/*
 * Holds one feedback thread from the server's thread list and turns a JSON array into a list of
 * them, one entry per element in array order. Keys missing from an element take the org.json
 * defaults: 0 for numbers and an empty string for text.
 */
package com.ss.union.game.sdk.feedback.module;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 一条反馈对话 */
public class FeedbackThread {
    public long id;
    public String typeName;
    public String content;
    public int unreadCount;

    public static List<FeedbackThread> parseList(JSONArray array) {
        List<FeedbackThread> threads = new ArrayList<>();
        // The null check sits in the loop condition, so a null array skips the loop and returns an
        // empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            FeedbackThread thread = new FeedbackThread();
            thread.id = json.optLong("id");
            thread.typeName = json.optString("type");
            thread.content = json.optString("content");
            thread.unreadCount = json.optInt("unread_count");
            threads.add(thread);
        }
        return threads;
    }
}
