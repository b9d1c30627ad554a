/*
 * Performs the mail network requests and checks the signature on each reply before reporting
 * success. fetchMail sends the app id, OS, version code, open id and login token as GET query
 * parameters. It then pulls the mail text from the reply and verifies it against the reply's sign
 * value. ackMail posts the confirmed ids as a JSON array and verifies the signed mail_ids echoed
 * back. Network errors pass the response code and message straight through, and a reply it cannot
 * parse fails with 10007.
 */
package com.ss.union.game.sdk.mail.api;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.util.CheckSignUtils;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailApi {
    /**
     * Reads account and app values at call time, so a login change between calls is reflected in
     * the next request.
     */
    public static void fetchMail(final LGMailFetchCallBack callback) {
        String appId = AppIdManager.lgAppID();
        String os = "android";
        String currentVersionCode = "" + DeviceUtils.getVersionCode();
        String currentUserOpenId = LGAccountDataUtil.getCurrentUserOpenId();
        String currentLoginToken = LGAccountDataUtil.getLoginToken();


        CoreNetClient.get(MailUrls.FETCH_MAILS).urlParam("app_id", appId).urlParam("os", os)
                .urlParam("version", currentVersionCode)
                .urlParam("open_id", currentUserOpenId).urlParam("login_token", currentLoginToken)
                .api(new ICoreNetCallback<JSONObject, ACoreRequestGet>() {

                    @Override
                    public void onNetSuccess(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        super.onNetSuccess(request, response);
                        if (callback != null) {

                            String mails = null;
                            try {
                                // cut the raw "mails" array text out of the body so the signed bytes stay untouched
                                String httpBody = response.httpBody;
                                // For a body {"data":{"mails":[1],"sign":"x"}}, start points at
                                // the m, +7 skips the 5 letters plus the quote and colon to land
                                // on '[', and end-2 drops the comma and quote before sign, giving
                                // [1].
                                int start = httpBody.indexOf("mails");
                                int end = httpBody.lastIndexOf("sign");
                                mails = httpBody.substring(start + 7, end - 2);
                            } catch (Throwable ignore) {
                            }

                            // If slicing threw or produced nothing, fall back to the parsed JSON;
                            // org.json renders the array with escaped slashes, so those are turned
                            // back into plain ones before the signature check.
                            if (TextUtils.isEmpty(mails)) {
                                try {
                                    mails = response.data.optJSONObject("data").optString("mails");
                                    mails = mails.replace("\\/", "/");
                                } catch (Throwable ignore) {
                                }
                            }

                            // A missing sign leaves the empty string, and that value is still
                            // passed to the check below.
                            String sign = "";
                            try {
                                sign = response.data.getJSONObject("data").getString("sign");
                            } catch (Throwable ignore) {
                            }

                            // Only an empty mail text counts as a parse failure; any non-empty
                            // text must still pass the signature check, or the call fails with
                            // code 2.
                            if (TextUtils.isEmpty(mails)) {
                                callback.onFail(10007, "网络请求失败，请重试(100017)");
                            } else {
                                boolean isSuccess = CheckSignUtils.checkSign(mails, sign);
                                if (isSuccess) {
                                    callback.onSuccess(mails);
                                } else {
                                    callback.onFail(2, "签名校验不合法");
                                }
                            }
                        }
                    }

                    @Override
                    public void onNetError(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        // Transport or server errors bypass signature checking and report the
                        // response's own code and message.
                        super.onNetError(request, response);
                        if (callback != null) {
                            callback.onFail(response.code(), response.message());
                        }
                    }
                }
        );
    }

    public static void ackMail(int[] ids, final LGMailAckCallBack callback) {
        // This check runs before any request, so an empty id list never reaches the server.
        if (ids == null || ids.length <= 0) {
            callback.onFail(5, "参数错误，确认的邮件数量需要大于0");
            return;
        }
        // The ids are sent as a single form parameter holding JSON text, for example {3, 5}
        // becomes "[3,5]".
        JSONArray reqIds = new JSONArray();
        for (int i = 0; i < ids.length; i++) {
            reqIds.put(ids[i]);
        }


        String appId = AppIdManager.lgAppID();
        String currentUserOpenId = LGAccountDataUtil.getCurrentUserOpenId();
        String currentLoginToken = LGAccountDataUtil.getLoginToken();
        CoreNetClient.post(MailUrls.ACK_MAILS)
                .param("app_id", appId).param("os", "android").param("open_id", currentUserOpenId)
                .param("login_token", currentLoginToken).param("mail_ids", reqIds.toString())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {

                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        if (callback != null) {
                            try {
                                // The server echoes the acknowledged ids as a string that is
                                // checked against its sign. A missing data object or a missing
                                // field throws, and the catch reports 10007 instead.
                                String mailIds = response.data.getJSONObject("data").getString("mail_ids");
                                mailIds = mailIds.replace("\\/", "/");
                                boolean isSuccess = CheckSignUtils.checkSign(mailIds, response.data.getJSONObject("data").getString("sign"));
                                if (isSuccess) {
                                    callback.onSuccess();
                                } else {
                                    callback.onFail(2, "签名校验不合法");
                                }
                            } catch (Throwable ignore) {
                                callback.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        if (callback != null) {
                            callback.onFail(response.code(), response.message());
                        }
                    }
                }
        );
    }
}
