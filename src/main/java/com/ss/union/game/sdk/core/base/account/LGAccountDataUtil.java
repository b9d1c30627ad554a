/*
 * Keeps the current account as one JSON string in SPUtils. Each getter reads and parses that
 * string again, so every call costs a preferences read and a parse. A missing or unreadable entry
 * counts as no user, so the flag getters return false and the string getters return an empty
 * string.
 */
package com.ss.union.game.sdk.core.base.account;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.account.model.User;

import org.json.JSONObject;

/** Reads and keeps the current account. */
public class LGAccountDataUtil {
    private static final String KEY_CURRENT_USER = "lg_current_user";

    public static User getCurrentUserLocal() {
        String json = SPUtils.getInstance().getString(KEY_CURRENT_USER, null);
        // An empty string counts as no user, the same as a missing key.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return User.fromJson(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** Makes the user the current one; null logs out. */
    public static void saveUserData(User user) {
        if (user == null) {
            SPUtils.getInstance().remove(KEY_CURRENT_USER);
        } else {
            SPUtils.getInstance().put(KEY_CURRENT_USER, user.toJson().toString());
        }
    }

    public static boolean isLogined() {
        User user = getCurrentUserLocal();
        // Logged in needs both a non-empty open id and a non-empty token; a stored user that has
        // only one of them is not logged in.
        return user != null && !TextUtils.isEmpty(user.open_id) && !TextUtils.isEmpty(user.token);
    }

    public static boolean isVisitor() {
        User user = getCurrentUserLocal();
        return user != null && user.is_visitor;
    }

    public static boolean isAdult() {
        User user = getCurrentUserLocal();
        return user != null && user.is_adult;
    }

    public static boolean isIdentifyValidated() {
        User user = getCurrentUserLocal();
        return user != null && user.identity_validated;
    }

    public static boolean isFirstLogin() {
        User user = getCurrentUserLocal();
        return user != null && user.isFirstLogin;
    }

    public static String getCurrentUserOpenId() {
        User user = getCurrentUserLocal();
        return user == null ? "" : user.open_id;
    }

    public static String getLoginToken() {
        User user = getCurrentUserLocal();
        return user == null ? "" : user.token;
    }

    /** Masks the middle four digits of an 11-digit phone number: 138****5678. */
    public static String getMobileWithRegular(String mobile) {
        if (mobile == null) {
            return "";
        }
        // Every run of 11 digits is masked, e.g. 13812345678 becomes 138****5678; text without 11
        // digits in a row is returned unchanged.
        return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}
