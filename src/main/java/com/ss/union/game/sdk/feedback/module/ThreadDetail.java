/*
 * Holds one feedback thread in full and fills itself from the server's JSON text. parse reads the
 * top-level fields, then appends one Reply per element of replies, in order. Text that fails to
 * parse is caught, and the fields keep their earlier values. Replies from an earlier parse stay in
 * the list.
 */
package com.ss.union.game.sdk.feedback.module;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 反馈对话详情：反馈内容与双方的回复 */
public class ThreadDetail {
    public long id;
    public String typeName;
    public String content;
    /**
     * images holds whatever the JSON has under that key as one string; it is not split into
     * separate links here.
     */
    public String images;
    public boolean helpful;
    public final List<Reply> replies = new ArrayList<>();

    public static class Reply {
        public String content;
        public boolean fromUser;
    }

    public void parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            id = json.optLong("id");
            typeName = json.optString("type");
            content = json.optString("content");
            images = json.optString("images");
            helpful = json.optBoolean("helpful");
            JSONArray array = json.optJSONArray("replies");
            // A missing replies key gives null, which the loop condition turns into no replies.
            for (int i = 0; array != null && i < array.length(); i++) {
                Reply reply = new Reply();
                reply.content = array.optJSONObject(i).optString("content");
                reply.fromUser = array.optJSONObject(i).optBoolean("from_user");
                replies.add(reply);
            }
        } catch (JSONException ignore) {
        }
    }
}
