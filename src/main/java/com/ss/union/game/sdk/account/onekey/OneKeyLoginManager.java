/*
 * Runs one-key phone login in two steps on one shared instance. authorize asks the carrier SDK to
 * find the line and remembers its phone and carrier. login then gets a carrier token and posts it
 * to the passport's ticket-login path, keeping the returned session for LoginHelper to read.
 * Failures of either step reach the caller as a string code and message, and release forgets all
 * three kept values.
 */
package com.ss.union.game.sdk.account.onekey;

import android.app.Activity;

import com.bytedance.sdk.account.api.BDAccountNetApi;
import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.ss.union.game.sdk.R;
import com.ss.union.game.sdk.account.callback.IAuthorizeCallBack;
import com.ss.union.game.sdk.account.callback.IOneKeyLoginCallBack;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.json.JSONObject;

import onekey.CarrierOneKeySdk;

/** One-key phone login: the carrier SDK finds the line, the passport turns its token into a session. */
public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private String phone;
    private String carrier;
    /**
     * Set only by a successful login and cleared by release; it is null until then, which
     * LoginHelper sends as an empty session key.
     */
    private LoginByTicketResponse loginResponse;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Turns a string code into an int and maps anything unparsable, null included, to -1; e.g.
     * "1002" gives 1002 and "abc" gives -1.
     */
    public static int parseErrorCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * -1, the value for an unparsable code, picks the network error text; any other code picks the
     * generic one-key failure text.
     */
    public static int getErrorMessageResId(int code) {
        return code == -1 ? R.string.lg_login_error_network : R.string.lg_login_onekey_fail;
    }

    public void authorize(final IAuthorizeCallBack callBack) {
        CarrierOneKeySdk.preGetPhone(GlobalApplicationUtils.getContext(), new CarrierOneKeySdk.Listener() {
            @Override
            public void onSuccess(JSONObject result) {
                // Stored before the callback runs, so getPhone and getCarrier already answer
                // inside onSuccess.
                phone = result.optString("phone");
                carrier = result.optString("carrier");
                callBack.onSuccess(phone, result.optString("net_type"));
            }

            @Override
            public void onFail(String code, String msg) {
                callBack.onFail(code, msg);
            }
        });
    }

    public void login(Activity activity, final IOneKeyLoginCallBack callBack) {
        CarrierOneKeySdk.getToken(activity, new CarrierOneKeySdk.Listener() {
            @Override
            public void onSuccess(JSONObject result) {
                // The carrier token goes out as the token parameter; CoreNetClient.post prefixes
                // the path with the server URL when it starts with a slash.
                CoreNetClient.post(BDAccountNetApi.Account.getLoginByTicketPath()).param("token", result.optString("token"))
                        .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                            @Override
                            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                                super.onNetSuccess(request, response);
                                // Replaces any earlier session, so a later LoginHelper.login uses
                                // the newest one.
                                loginResponse = new LoginByTicketResponse(response.data.optJSONObject("data"));
                                callBack.onSuccess(loginResponse);
                            }

                            @Override
                            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                                super.onNetError(request, response);
                                // The int code is turned into a string for onFail, e.g. HTTP 500
                                // becomes "500" and a thrown request becomes "-1".
                                onFail(String.valueOf(response.code()), response.message());
                            }
                        });
            }

            @Override
            public void onFail(String code, String msg) {
                callBack.onFail(code, msg);
            }
        });
    }

    /** The passport session of the last one-key login. */
    public LoginByTicketResponse getLoginResponse() {
        return loginResponse;
    }

    public String getPhone() {
        return phone;
    }

    public String getCarrier() {
        return carrier;
    }

    /**
     * Clears phone, carrier and session, so LoginHelper.login sends an empty session key until the
     * next successful login.
     */
    public void release() {
        phone = null;
        carrier = null;
        loginResponse = null;
    }
}
