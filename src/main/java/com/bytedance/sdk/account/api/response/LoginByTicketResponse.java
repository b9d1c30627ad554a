/*
 * Keeps the session_key of a ticket login's data object; a missing key reads as empty.
 */
package com.bytedance.sdk.account.api.response;

import org.json.JSONObject;

public class LoginByTicketResponse {
    public final String sessionKey;

    public LoginByTicketResponse(JSONObject data) {
        sessionKey = data.optString("session_key");
    }
}
