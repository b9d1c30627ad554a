/*
 * Sends an analytics event whose params hold one key, values: a JSON array of the given arguments,
 * in order. If building the array throws, the event still goes out, with empty params.
 */
package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageStater {
    public static class V1 {
        public static void onEvent(String event, Object... values) {
            JSONObject params = new JSONObject();
            try {
                params.put("values", new JSONArray(java.util.Arrays.asList(values)));
            } catch (Exception ignore) {
            }
            AppLogManager.getInstance().onEvent(event, params);
        }
    }
}
