/*
 * Starts the SDK and reports the result to an LGSdkInitCallback, which may be null. Each init call
 * clears initSuccess first, and only the anti-addiction finish callback sets it again. So
 * isInitSuccess stays false while an init is running and after any failure. A failure carries
 * ERROR_SETTINGS when the settings cannot be read, and ERROR_LOGIN when the visitor login returns
 * no data or hits a network error. Both go through fail, which also logs them.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.content.Context;
import android.net.Uri;

import com.ss.union.game.sdk.account.session.AccountSessionManager;
import com.ss.union.game.sdk.antiaddiction.AntiAddictionController;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.android.account.TTAccountInit;

import org.json.JSONObject;

/**
 * Init: the context and activity tracking, the settings file, analytics, the passport config,
 * the device's account (the stored one, else a visitor from the server), then anti-addiction;
 * success is reported when anti-addiction's first pass finishes.
 */
public class SdkInitializer {
    public static final int ERROR_SETTINGS = -101;
    public static final int ERROR_LOGIN = -102;
    /**
     * Static and shared by every caller; init resets it to false at the start of each call.
     */
    private static boolean initSuccess;

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void init(Context context, final LGSdkInitCallback callback) {
        initSuccess = false;
        // Context and activity tracking are set up before the settings file is read, so they are
        // in place even when init then fails on the settings.
        GlobalApplicationUtils.init(context);
        ActivityUtils.init(context);
        try {
            // Any exception while reading the settings ends init here, with ERROR_SETTINGS and the
            // exception's message appended; no later step runs.
            ConfigManager.init(context);
        } catch (Exception e) {
            fail(callback, ERROR_SETTINGS, "配置文件缺失或有误: " + e.getMessage());
            return;
        }
        AppLogManager.getInstance().init();
        String serverUrl = ConfigManager.serverUrl();
        TTAccountInit.init(Uri.parse(serverUrl).getEncodedAuthority(), serverUrl.startsWith("http://"));
        // The server is asked for a visitor account only when no account is stored on the device.
        if (LGAccountDataUtil.isLogined()) {
            // The stored account comes back: no first login.
            User user = LGAccountDataUtil.getCurrentUserLocal();
            user.isFirstLogin = false;
            loggedIn(user, callback);
            return;
        }
        // The visitor login sends the app id and the device id from analytics, so analytics has to
        // be initialised before this step.
        CoreNetClient.post(CoreUrls.Account.VISITOR_LOGIN)
                .param("app_id", AppIdManager.lgAppID())
                .param("did", AppLogManager.getInstance().getDid())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        // A response that has no data object counts as a failed login and is
                        // reported with the server's message.
                        JSONObject data = response.data.optJSONObject("data");
                        if (data == null) {
                            fail(callback, ERROR_LOGIN, response.message());
                        } else {
                            loggedIn(User.fromJson(data), callback);
                        }
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        // The error text is the code, a space, then the message; for example, code
                        // 500 with message timeout gives "500 timeout".
                        fail(callback, ERROR_LOGIN, response.code() + " " + response.message());
                    }
                });
    }

    /**
     * Passes the user to the session manager. Init succeeds only when anti-addiction's finish
     * callback fires, not when login itself completes.
     */
    private static void loggedIn(User user, final LGSdkInitCallback callback) {
        AccountSessionManager.getInstance().onLoginSuccess(user, 1, new AntiAddictionController.FinishCallback() {
            @Override
            public void onFinish() {
                initSuccess = true;
                if (callback != null) {
                    callback.onInitSuccess();
                }
            }
        });
    }

    /**
     * Logs the code and message, then tells the callback if there is one. initSuccess is left
     * false.
     */
    private static void fail(LGSdkInitCallback callback, int code, String message) {
        LogUtils.log("init failed: " + code + " " + message);
        if (callback != null) {
            callback.onInitFailed(code, message);
        }
    }
}
