/*
 * Builds a JSON pay order and signs it. The order fields go into one object. The non-empty signed
 * ones are joined as key=value pairs in array order. The pay key from config is appended, and the
 * lowercase MD5 hex of that text is added as "sign".
 */
package com.ss.union.game.sdk.pay.sign;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The pay message: order fields as JSON; "sign" is the MD5 of "k=v&...&key=" + pay key (signed fields, non-empty, sorted). */
public class PaySignHelper {
    /**
     * Keys joined into the signed text, in this order. The order is alphabetical, and a new key
     * must keep it sorted.
     */
    private static final String[] SIGNED = {"activity_id", "callback_info", "extra", "notify_url", "open_id",
            "order_no", "subject", "timestamp", "total_amount", "version"};

    /** "" when it can't be made: no pay key, a sign type other than MD5, a bad amount. */
    public static String buildSignedPayMessage(String openId, String orderNo, String subject, String totalAmount,
                                               String notifyUrl, String callbackInfo, String activityId,
                                               long timestamp, int version, String signType, String extra) {
        String payKey = ConfigManager.PayConfig.getPayKey();
        // A null or empty signType counts as MD5, and the check ignores case, so "md5" passes and
        // "RSA" gives "".
        if (TextUtils.isEmpty(payKey) || !(TextUtils.isEmpty(signType) || "MD5".equalsIgnoreCase(signType))) {
            return "";
        }
        try {
            // Long.parseLong throws on a null or decimal amount such as "9.99", and the catch
            // turns that into "".
            JSONObject message = new JSONObject().put("open_id", openId).put("order_no", orderNo)
                    .put("subject", subject).put("total_amount", Long.parseLong(totalAmount))
                    .put("notify_url", notifyUrl).put("callback_info", callbackInfo).put("activity_id", activityId)
                    .put("timestamp", timestamp).put("version", version).put("extra", extra);
            StringBuilder text = new StringBuilder();
            for (String key : SIGNED) {
                String value = message.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    // Each pair ends with '&' so the key suffix follows directly. With order_no
                    // "A1", timestamp 5, total_amount "100", version 1 and no other fields, the
                    // text is "order_no=A1&timestamp=5&total_amount=100&version=1&key=" plus the
                    // pay key.
                    text.append(key).append('=').append(value).append('&');
                }
            }
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(text.append("key=").append(payKey).toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                sign.append(String.format("%02x", b));
            }
            // sign_type and sign are put after hashing, so neither is part of the signed text.
            return message.put("sign_type", "MD5").put("sign", sign.toString()).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
