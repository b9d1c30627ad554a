/*
 * Collects the name of each feedback type from a JSON array into names, in array order; calling
 * parse again appends to what is already there.
 */
package com.ss.union.game.sdk.feedback.module;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** 反馈类型列表：每项的名称 */
public class FeedbackTypeList {
    public final List<String> names = new ArrayList<>();

    public void parse(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            names.add(array.optJSONObject(i).optString("name"));
        }
    }
}
