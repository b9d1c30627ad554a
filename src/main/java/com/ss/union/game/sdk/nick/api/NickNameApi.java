/*
 * Sends the nickname requests, posting the app id, package name, login token and open id with each
 * request. updateNickName submits a chosen name. On success it writes that name into the locally
 * stored user, then reports it. requestRandomNickName asks the server for a suggested name and
 * returns it without storing anything. Errors go to the callback's onError with the response code
 * and message.
 */
package com.ss.union.game.sdk.nick.api;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.callback.CoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.nick.NickNameManager;

import org.json.JSONObject;

public class NickNameApi {

    /**
     * The nickname parameter is captured by the success handler, so the value reported and saved
     * is the one sent, not one read back from the reply.
     */
    public static void updateNickName(String nickName, final CoreNetCallback<String> callback) {
        CoreNetClient.post(NickNameUrls.UPDATE_NICK_NAME)
                .param("app_id", AppIdManager.lgAppID())
                .param("package", GlobalApplicationUtils.getContext().getPackageName())
                .param("token", LGAccountDataUtil.getLoginToken())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("nickname", nickName)
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                            @Override
                            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                                super.onNetSuccess(request, response);
                                NickNameManager.log("randomNickName success");
                                // The local user record is updated before the callback fires, so a
                                // caller that rereads the user inside onSuccess sees the new name.
                                // With no stored user, only the callback runs.
                                User curUser = LGAccountDataUtil.getCurrentUserLocal();
                                if (curUser != null) {
                                    curUser.nick_name = nickName;
                                    LGAccountDataUtil.saveUserData(curUser);
                                }
                                callback.onSuccess(nickName);
                            }

                            @Override
                            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                                super.onNetError(request, response);
                                NickNameManager.log("randomNickName error code = " + response.code() + " msg = " + response.message());
                                callback.onError(response.code(), response.message());
                            }
                        }
                );
    }

    /**
     * No nickname parameter is sent; the server's reply supplies the suggestion.
     */
    public static void requestRandomNickName(final CoreNetCallback<String> callback) {
        CoreNetClient.post(NickNameUrls.RANDOM_NICK_NAME)
                .param("app_id", AppIdManager.lgAppID())
                .param("package", GlobalApplicationUtils.getContext().getPackageName())
                .param("token", LGAccountDataUtil.getLoginToken())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                            @Override
                            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                                super.onNetSuccess(request, response);
                                NickNameManager.log("randomNickName success");
                                try {
                                    // A missing data object makes optJSONObject return null and
                                    // the chained call throw, which is reported as 10007. A
                                    // missing nickname field instead yields an empty string,
                                    // passed on as a success.
                                    String nickName = response.data.optJSONObject("data").optString("nickname");
                                    callback.onSuccess(nickName);
                                } catch (Throwable ignore) {
                                    callback.onError(10007, "网络请求失败，请重试(100017)");
                                }
                            }

                            @Override
                            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                                // Error handling mirrors updateNickName and reports the raw
                                // response code and message.
                                super.onNetError(request, response);
                                NickNameManager.log("randomNickName error code = " + response.code() + " msg = " + response.message());
                                callback.onError(response.code(), response.message());
                            }
                        }
                );
    }

}
