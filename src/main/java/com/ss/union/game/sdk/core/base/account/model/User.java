/*
 * The account's fields mirror their JSON keys. toJson and fromJson convert in both directions,
 * which lets LGAccountDataUtil store the account as text.
 */
package com.ss.union.game.sdk.core.base.account.model;

import org.json.JSONObject;

/** The logged-in account, kept as JSON in SPUtils. */
public class User {
    public String open_id = "";
    public String token = "";
    public boolean is_visitor;
    public boolean identity_validated;
    public boolean is_adult;
    /**
     * Its JSON key is is_first_login, not the field name.
     */
    public boolean isFirstLogin;
    public String nick_name = "";
    public String login_type = "";
    public String mobile = "";

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // These keys must match those read in fromJson; a key renamed on only one side loses
            // that field on the next read.
            json.put("open_id", open_id).put("token", token).put("is_visitor", is_visitor)
                    .put("identity_validated", identity_validated).put("is_adult", is_adult)
                    .put("is_first_login", isFirstLogin).put("nick_name", nick_name)
                    .put("login_type", login_type).put("mobile", mobile);
        } catch (Exception ignore) {
        }
        return json;
    }

    public static User fromJson(JSONObject json) {
        User user = new User();
        // optString and optBoolean give an empty string or false for a missing key, so partial
        // JSON still yields a User.
        user.open_id = json.optString("open_id");
        user.token = json.optString("token");
        user.is_visitor = json.optBoolean("is_visitor");
        user.identity_validated = json.optBoolean("identity_validated");
        user.is_adult = json.optBoolean("is_adult");
        user.isFirstLogin = json.optBoolean("is_first_login");
        user.nick_name = json.optString("nick_name");
        user.login_type = json.optString("login_type");
        user.mobile = json.optString("mobile");
        return user;
    }
}
