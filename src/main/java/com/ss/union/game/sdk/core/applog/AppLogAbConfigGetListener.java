/*
 * Receives the A/B config JSON when the analytics SDK delivers it through AppLogManager.
 */
package com.ss.union.game.sdk.core.applog;

import org.json.JSONObject;

public interface AppLogAbConfigGetListener {
    void onAbConfigGet(JSONObject abConfig);
}
