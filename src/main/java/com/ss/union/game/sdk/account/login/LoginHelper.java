/*
 * Finishes a one-key phone login at the SDK server. login posts the passport session key kept by
 * OneKeyLoginManager to the phone_login path, together with the app id, the login type and the
 * current user's open id and token. A successful reply's data object becomes a User tagged as a
 * cloud-phone login; on error, the code and message go to the callback.
 */
package com.ss.union.game.sdk.account.login;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.ss.union.game.sdk.account.onekey.OneKeyLoginManager;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;

import org.json.JSONObject;

/** Logs in at the SDK server with the passport session of the one-key login. */
public class LoginHelper {
    /**
     * A path, not a full URL: CoreNetClient.post prefixes it with the configured server URL.
     */
    public static final String PHONE_LOGIN = "/sdk/account/phone_login";

    /** loginType 1 logs in, 2 binds the current visitor, 3 switches to the phone's account. */
    public static void login(int loginType, final LoginResultCallBack callBack) {
        LoginByTicketResponse ticket = OneKeyLoginManager.getInstance().getLoginResponse();
        CoreNetClient.post(PHONE_LOGIN)
                .param("app_id", AppIdManager.lgAppID())
                .param("login_type", String.valueOf(loginType))
                .param("session_key", ticket == null ? "" : ticket.sessionKey)
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("token", LGAccountDataUtil.getLoginToken())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        // Runs on the main looper; a reply without a data object passes null to
                        // User.fromJson.
                        User user = User.fromJson(response.data.optJSONObject("data"));
                        user.login_type = LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName();
                        callBack.onSuccess(user);
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        // The code is the HTTP status, or -1 when the request threw before any
                        // answer.
                        callBack.onFail(response.code(), response.message());
                    }
                });
    }
}
