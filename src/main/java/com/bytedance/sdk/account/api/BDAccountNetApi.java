/*
 * Builds absolute endpoint URLs for account and platform requests by joining a scheme, the
 * configured host and a fixed path. The two nested holders, Account and Platform, each keep path
 * constants and getters that pass one constant to a shared builder (getPath or accountUrl). That
 * builder asks TTAccountInit for the project mode on every call. With no mode object, or with the
 * mode off, it uses https; otherwise it uses http. The host also comes from TTAccountInit's config
 * on each call, so nothing is cached, and a few Platform getters then append encoded query
 * parameters.
 */
package com.bytedance.sdk.account.api;

import android.net.Uri;

import com.bytedance.sdk.account.utils.IProjectMode;
import com.ss.android.account.TTAccountInit;

/**
 * Holds no state of its own; all members live in the two static nested classes, which share only
 * the TTAccountInit lookups for project mode and host.
 */
public class BDAccountNetApi {

    public static class Account {
        public static final String PWD_CHECK_PATH = "/passport/password/check/";

        public static final String AVAILABLE_WAYS_PATH = "/passport/auth/available_ways/";

        public static final String MOBILE_AUTH_PATH = "/passport/mobile/authorize/";

        public static final String SMS_AUTH_PATH = "/passport/sms/authorize/";

        public static final String AUTH_PATH = "/passport/auth/authorize/";

        public static final String AUTH_TICKET_PATH = "/passport/auth/auth_get_ticket/";

        public static final String CHECK_LOGIN_PATH = "/passport/open/check_login/";

        public static final String AFTER_REGISTER_LOGIN_BY_TICKET_PATH = "/passport/mobile/login_by_ticket/";

        public static final String LOGIN_BY_TICKET_PATH = "/passport/auth/one_login_by_ticket/";

        public static final String USER_REGISTER_PATH = "/passport/mobile/register/";

        public static final String USER_PWD_REGISTER_PATH = "/passport/username/register/";
        public static final String PWD_UPDATE_PATH = "/passport/password/update/";
        public static final String VERIFY_ACCOUNT_PASSWORD_PATH = "/passport/account/verify/";

        public static final String SET_PASS_PATH = "/passport/password/set/";

        public static final String TICKET_RESET_PASSOWRD = "/passport/password/reset_by_ticket/";
        public static final String EMAIL_RESET_PASSWORD = "/passport/password/reset_by_email_ticket/";

        public static final String LOGOUT_OTHERS_PATH = "/passport/account/logout_others/";

        public static final String MOBILE_CHECK_PATH = "/passport/mobile/check/";

        public static final String CHECK_CODE = "/passport/mobile/check_code/";

        public static final String CHECK_MOBILE_UNUSABLE_PATH = "/passport/mobile/check_unusable/";

        public static final String SWITCH_AUTH_PATH = "/passport/account/switch/";

        public static final String VALIDATE_SMS_CODE_PATH = "/passport/mobile/validate_code/v1/";

        /**
         * The four QR code paths and the captcha refresh path further down are private, so code
         * outside this class reaches them only through their getters, such as getQRCodePath() or
         * getUserRefreshCaptcha().
         */
        private static final String AUTHORIZE_QRCODE_TO_LOGIN = "/passport/mobile/confirm_qrcode/";

        private static final String AUTHORIZE_APP_SCAN_QRCODE = "/passport/mobile/scan_qrcode/";

        private static final String GET_QRCODE_STATUS = "/passport/mobile/check_qrconnect/";

        private static final String GET_QRCODE = "/passport/mobile/get_qrcode/";

        public static final String USER_UNBIND_MOBILE_PATH_NEW = "/passport/mobile/unbind/";
        public static final String USER_CHANGE_MOBILE_PATH_NEW = "/passport/mobile/change/v1/";
        public static final String USER_CHANGE_PASSWORD_PATH_NEW = "/passport/password/change/";
        public static final String USER_RESET_PASSWORD_PATH_NEW = "/passport/password/reset/";
        public static final String USER_BIND_MOBILE_V1_PATH_NEW = "/passport/mobile/bind/v1/";
        public static final String USER_BIND_MOBILE_V2_PATH_NEW = "/passport/mobile/bind/v2/";
        public static final String USER_LOGIN_PATH = "/passport/mobile/login/";
        public static final String USER_PWD_LOGIN_PATH = "/passport/user/login/";
        public static final String USER_SEN_VOICO_CODE_PATH = "/passport/mobile/send_voice_code/";
        public static final String USER_ONE_BIND_MOBILE_V1_PATH = "/passport/auth/one_bind_mobile/";
        public static final String USER_ONE_BIND_MOBILE_V2_PATH = "/passport/auth/one_bind_mobile/v2/";
        public static final String ONE_LOGIN_PATH = "/passport/one_login/";

        public static final String SHARE_LOGIN_PATH = "/passport/share_login/";
        private static final String USER_REFRESH_CAPTCHA_PATH_NEW = "/passport/mobile/refresh_captcha/";
        public static final String USER_QUICK_LOGIN_ONLY_PAH = "/passport/mobile/sms_login_only/";
        public static final String USER_QUICK_LOGIN_CONTINUE_PAH = "/passport/mobile/sms_login_continue/";
        public static final String USER_QUICK_LOGIN_PAH = "/passport/mobile/sms_login/";

        public static final String DEVICES_LIST_PATH = "/passport/safe/login_device/list/";
        public static final String DEL_DEVICE_PATH = "/passport/safe/login_device/del/";

        public static final String CANCEL_INDEX = "/passport/cancel/index/";
        public static final String CANCEL_POST = "/passport/cancel/post/";
        public static final String CANCEL_DO = "/passport/cancel/do/";
        public static final String CANCEL_CLOSE_ACCOUNT = "/passport/cancel/login/";
        /**
         * Unlike most paths, this one and CHECK_MOBILE_REGISTERED_PATH have no trailing slash;
         * getPath appends the value unchanged, so the built URL ends without one.
         */
        public static final String EMAIL_CHECK_REGISTER_PATH = "/passport/user/check_email_registered";
        public static final String EMAIL_SEND_CODE_PATH = "/passport/email/send_code/";
        public static final String EMAIL_REGISTER_VERIFY_PATH = "/passport/email/register_verify/";
        public static final String EMAIL_REGISTER_VERIFY_LOGIN_PATH = "/passport/email/register_verify_login/";
        public static final String EMAIL_LOGIN_PATH_NEW = "/passport/email/login/";
        public static final String EMAIL_REGISTER_PATH_NEW = "/passport/email/register/v2/";
        public static final String CHECK_MOBILE_REGISTERED_PATH = "/passport/user/check_mobile_registered";
        public static final String USER_SEND_CODE_PATH = "/passport/mobile/send_code/v1/";
        public static final String EMAIL_CHECK_CODE = "/passport/email/check_code/";
        /**
         * Starts with /2/ rather than /passport/, yet still goes through getPath and so gets the
         * same scheme and host as every other Account path.
         */
        public static final String CHECK_USER_NAME = "/2/user/check_name/";

        public static final String CHECK_ENV_PATH = "/passport/safe/check_env/v1/";
        public static final String BIND_LOGIN = "/passport/mobile/bind_login/";
        public static final String GENERATE_USER_INFO_TICKET_PATH = "/passport/mobile/generate_user_info_ticket/";
        public static final String SWITCH_TICKET = "/passport/auth/switch_ticket/";
        /**
         * Not final, so any assignment changes the scheme of every Account URL built afterwards;
         * Platform keeps its own final copy and is not affected.
         */
        public static String SCHEME = "https://";

        /**
         * Also non-final; used instead of SCHEME only when the project mode object exists and
         * reports project mode on.
         */
        public static String PROJECT_MODE_SCHEME = "http://";

        protected static final String BEAT_URL = "/passport/token/beat/v2/";

        public static final String QUICK_AUTH_LOGIN_PATH = "/passport/auth/one_login/";
        public static final String GET_TV_QRCODE = "/passport/related_login/get_qrcode/";
        public static final String CHECK_TV_QRCONNECT = "/passport/related_login/check_qrconnect/";
        public static final String CAN_AWEME_QUICK_LOGIN_PATH = "/passport/can_aweme_quick_login/";

        /**
         * Returns the full switch URL, path included, by way of getSwitchAuthHost; for the same
         * mode and host the result equals getPath(SWITCH_AUTH_PATH).
         */
        public static String getSwitchAuthPath() {
            return getSwitchAuthHost();
        }

        /**
         * Reads the project mode and host on every call, so a change to either shows up in the
         * next URL built. A null mode counts as off: with mode null or isProjectMode() false the
         * result is SCHEME + host() + path, otherwise PROJECT_MODE_SCHEME + host() + path. The
         * path is neither checked nor encoded, so a null path gives a string ending in "null".
         */
        public static String getPath(String path) {
            IProjectMode projectMode = TTAccountInit.getProjectMode();
            if (projectMode == null || !projectMode.isProjectMode()) {
                return SCHEME + host() + path;
            } else {
                return PROJECT_MODE_SCHEME + host() + path;
            }
        }

        /**
         * Builds the URL from getTokenBeatHost() and a literal path rather than SWITCH_AUTH_PATH,
         * so editing that constant does not change this result; the empty third argument means
         * nothing follows the path.
         */
        public static String getSwitchAuthHost() {
            return getDebugPath(getTokenBeatHost(), "/passport/account/switch/", "");
        }

        /**
         * Gives scheme plus host with no path, using the same mode test as getPath, so
         * getTokenBeatHost() + p equals getPath(p) whenever mode and host stay the same between
         * the two calls.
         */
        public static String getTokenBeatHost() {
            IProjectMode projectMode = TTAccountInit.getProjectMode();
            if (projectMode == null || !projectMode.isProjectMode()) {
                return SCHEME + host();
            } else {
                return PROJECT_MODE_SCHEME + host();
            }
        }

        private static String getDebugPath(String host, String path, String oldVersionPath) {
            return host + path + oldVersionPath;
        }

        public static String getGenerateUserInfoTicketPath() {
            return getPath(GENERATE_USER_INFO_TICKET_PATH);
        }

        public static String getAuthTicketPath() {
            return getPath(AUTH_TICKET_PATH);
        }

        public static String getSwitchTicket() {
            return getPath(SWITCH_TICKET);
        }

        public static String getBindLogin() {
            return getPath(BIND_LOGIN);
        }

        public static String getCheckEnvPath() {
            return getPath(CHECK_ENV_PATH);
        }

        /**
         * Passes a literal equal to CHECK_MOBILE_UNUSABLE_PATH rather than the constant. The
         * device, cancel, TV QR code and check-code getters below do the same, so a change to
         * those constants has to be copied into these literals to take effect.
         */
        public static String getCheckMobileUnusablePath() {
            return getPath("/passport/mobile/check_unusable/");
        }

        public static String getEmailCheckRegisterPath() {
            return getPath(EMAIL_CHECK_REGISTER_PATH);
        }

        public static String getCheckUserName() {
            return getPath(CHECK_USER_NAME);
        }

        public static String getEmailCheckCode() {
            return getPath(EMAIL_CHECK_CODE);
        }

        public static String getUserSendCode() {
            return getPath(USER_SEND_CODE_PATH);
        }

        public static String getCheckMobileRegisteredPath() {
            return getPath(CHECK_MOBILE_REGISTERED_PATH);
        }

        public static String getEmailRegisterVerifyLoginPath() {
            return getPath(EMAIL_REGISTER_VERIFY_LOGIN_PATH);
        }

        public static String getEmailRegisterVerifyPath() {
            return getPath(EMAIL_REGISTER_VERIFY_PATH);
        }

        public static String getAfterRegisterLoginByTicketPath() {
            return getPath(AFTER_REGISTER_LOGIN_BY_TICKET_PATH);
        }

        public static String getEmailSendCode() {
            return getPath(EMAIL_SEND_CODE_PATH);
        }

        public static String getValidateCodePath() {
            return getPath(VALIDATE_SMS_CODE_PATH);
        }

        public static String getAvailableWaysPath() {
            return getPath(AVAILABLE_WAYS_PATH);
        }

        public static String getMobileAuthPath() {
            return getPath(MOBILE_AUTH_PATH);
        }

        public static String getMobileCheckPath() {
            return getPath(MOBILE_CHECK_PATH);
        }

        public static String getUserRegister() {
            return getPath(USER_REGISTER_PATH);
        }

        public static String getUserPasswordRegister() {
            return getPath(USER_PWD_REGISTER_PATH);
        }

        public static String getUserPasswordLogin() {
            return getPath(USER_PWD_LOGIN_PATH);
        }

        public static String getDelDevicePath() {
            return getPath("/passport/safe/login_device/del/");
        }

        public static String getDeviceListPath() {
            return getPath("/passport/safe/login_device/list/");
        }

        public static String getCancelCLoseAccountPath() {
            return getPath("/passport/cancel/login/");
        }

        public static String getCancelPost() {
            return getPath("/passport/cancel/post/");
        }

        public static String getCancelDo() {
            return getPath("/passport/cancel/do/");
        }

        public static String getCancelIndex() {
            return getPath("/passport/cancel/index/");
        }

        public static String getTVCheckQrconnectPath() {
            return getPath("/passport/related_login/check_qrconnect/");
        }

        public static String getTVQrcodePath() {
            return getPath("/passport/related_login/get_qrcode/");
        }

        public static String getAuthorizeQRCodeToLoginPath() {
            return getPath(AUTHORIZE_QRCODE_TO_LOGIN);
        }

        public static String getQuickAuthLoginPath() {
            return getPath(QUICK_AUTH_LOGIN_PATH);
        }

        public static String getLoginByTicketPath() {
            return getPath(LOGIN_BY_TICKET_PATH);
        }

        public static String getAuthorizeScanQRCodePath() {
            return getPath(AUTHORIZE_APP_SCAN_QRCODE);
        }

        public static String getQRCodeStatusPath() {
            return getPath(GET_QRCODE_STATUS);
        }

        public static String getQRCodePath() {
            return getPath(GET_QRCODE);
        }

        public static String getPwdCheckPath() {
            return getPath(PWD_CHECK_PATH);
        }

        public static String getLogoutOthersPath() {
            return getPath(LOGOUT_OTHERS_PATH);
        }

        public static String getVerifyAccountPasswordPath() {
            return getPath(VERIFY_ACCOUNT_PASSWORD_PATH);
        }

        public static String getVoiceCodePath() {
            return getPath(USER_SEN_VOICO_CODE_PATH);
        }

        public static String getUserUnbindMobile() {
            return getPath(USER_UNBIND_MOBILE_PATH_NEW);
        }

        public static String getOneBindMobileV1() {
            return getPath(USER_ONE_BIND_MOBILE_V1_PATH);
        }

        public static String getOneBindMobileV2() {
            return getPath(USER_ONE_BIND_MOBILE_V2_PATH);
        }

        public static String getUserLogin() {
            return getPath(USER_LOGIN_PATH);
        }

        public static String getSetPass() {
            return getPath(SET_PASS_PATH);
        }

        public static String getTicketResetPassowrd() {
            return getPath(TICKET_RESET_PASSOWRD);
        }

        public static String getEmailTicketResetPassword() {
            return getPath(EMAIL_RESET_PASSWORD);
        }

        public static String getEmailLogin() {
            return getPath(EMAIL_LOGIN_PATH_NEW);
        }

        public static String getEmailRegister() {
            return getPath(EMAIL_REGISTER_PATH_NEW);
        }

        public static String getUserRefreshCaptcha() {
            return getPath(USER_REFRESH_CAPTCHA_PATH_NEW);
        }

        public static String getUserResetPassword() {
            return getPath(USER_RESET_PASSWORD_PATH_NEW);
        }

        public static String getUserChangePassword() {
            return getPath(USER_CHANGE_PASSWORD_PATH_NEW);
        }

        public static String getUserChangeMobile() {
            return getPath(USER_CHANGE_MOBILE_PATH_NEW);
        }

        public static String getUserBindMobileV1() {
            return getPath(USER_BIND_MOBILE_V1_PATH_NEW);
        }

        public static String getUserBindMobileV2() {
            return getPath(USER_BIND_MOBILE_V2_PATH_NEW);
        }

        public static String getUpdatePwdPath() {
            return getPath(PWD_UPDATE_PATH);
        }

        public static String getUserQuickLogin() {
            return getPath(USER_QUICK_LOGIN_PAH);
        }

        public static String getUserQuickContinueLogin() {
            return getPath(USER_QUICK_LOGIN_CONTINUE_PAH);
        }

        public static String getUserQuickOnlyLogin() {
            return getPath(USER_QUICK_LOGIN_ONLY_PAH);
        }

        public static String getSMSAuthPath() {
            return getPath(SMS_AUTH_PATH);
        }

        /**
         * Returns the URL for AUTH_PATH, the general authorize path, which is separate from the
         * mobile and SMS authorize paths used by getMobileAuthPath and getSMSAuthPath.
         */
        public static String getMergeAuthPath() {
            return getPath(AUTH_PATH);
        }

        public static String getCheckCode() {
            return getPath("/passport/mobile/check_code/");
        }

        public static String getCheckLoginPath() {
            return getPath(CHECK_LOGIN_PATH);
        }

        public static String getCanAwemeQuickLoginPath() {
            return getPath(CAN_AWEME_QUICK_LOGIN_PATH);
        }

        /**
         * Looked up on each call with no caching; TTAccountInit.getConfig() must return a non-null
         * config before any URL getter runs, or the dereference throws NullPointerException. Both
         * nested classes read the same config, so at any moment their URLs share one host.
         */
        public static String host() {
            return TTAccountInit.getConfig().host();
        }

    }

    /**
     * Builds URLs for the platform, SSO, bind and user info endpoints; it mirrors Account's scheme
     * and host logic in accountUrl but keeps its own scheme and path constants.
     */
    public static class Platform {

        /**
         * Private and final, unlike Account.SCHEME, so reassigning Account.SCHEME leaves Platform
         * URLs on https.
         */
        private static final String SCHEME = "https://";
        public static final String PROJECT_MODE_SCHEME = "http://";
        private static final String UNBIND_URL_PATH_NEW = "/passport/auth/unbind/";

        private static final String SSO_CALLBACK_URL_PATH = "/passport/auth/login/";

        private static final String ACCOUNT_USERINFO_URL_PATH = "/passport/account/info/";

        private static final String ACCOUNT_USERINFO_URL_PATH_NEW = "/passport/account/info/v2/";

        private static final String AUTH_BIND_WITH_MOBILE_BIND_PATH = "/passport/auth/bind_with_mobile_authorize/";

        private static final String AUTH_BIND_WITH_MOBILE_LOGIN_PATH = "/passport/auth/bind_with_mobile_login/";

        private static final String BIND_WITH_MOBILE_PATH = "/passport/auth/bind_with_mobile/";


        private static final String SSO_CALLBACK_BIND_PATH = "/passport/auth/bind/";

        public static final String SSO_LOGIN_ONLY_PATH = "/passport/auth/login_only/";

        private static final String SSO_SWITCH_BIND_PATH = "/passport/auth/switch_bind/";

        private static final String SSO_AUTH_REGISTER = "/passport/auth/register/";

        private static final String USER_LOGOUT_URL_PATH_NEW = "/passport/user/logout/";

        private static final String USERINFO_URL_PATH = "/2/user/info/";

        private static final String USER_LOGOUT_URL_PATH = "/2/user/logout/";

        private static final String LOGIN_URL_PATH = "/passport/auth/wap_login/";

        /**
         * Starts with /2/ like USERINFO_URL_PATH and USER_LOGOUT_URL_PATH, while the other paths
         * in this class start with /passport/; accountUrl treats both kinds the same.
         */
        private static final String LOGIN_CONTINUE_URL_PATH = "/2/auth/login_continue/";

        /**
         * The no-argument overload returns the bare URL; the two-argument overload below adds the
         * query string on top of it.
         */
        public static String getLoginContinueUrl() {
            return accountUrl(LOGIN_CONTINUE_URL_PATH);
        }


        public static String getLoginUrl() {
            return accountUrl(LOGIN_URL_PATH);
        }

        /**
         * Builds on the unbind URL, not on a logout path: the result is getUnbindUrl() +
         * "?platform=" + encoded platform. Uri.encode percent-escapes reserved characters, so a
         * platform of "a b&c" becomes "a%20b%26c" and cannot add extra parameters to the query.
         */
        public static String getLogoutUrl(String platform) {
            StringBuilder sb = new StringBuilder();
            sb.append(getUnbindUrl());
            sb.append("?");
            sb.append("platform");
            sb.append("=");
            sb.append(Uri.encode(platform));
            return sb.toString();
        }


        /**
         * Uses the /passport/user/logout/ path, which is separate from getLogoutUrl above, whose
         * result targets the unbind path with a platform parameter.
         */
        public static String getUserLogoutUrl() {
            return accountUrl(USER_LOGOUT_URL_PATH_NEW);
        }

        /**
         * Appends platform and auth_token, each passed through Uri.encode, then a fixed
         * unbind_exist=1. For platform P and token T the result is getLoginContinueUrl() +
         * "?platform=" + P + "&auth_token=" + T + "&unbind_exist=1", with P and T encoded. The "?"
         * relies on the base URL having no query of its own, which holds because
         * LOGIN_CONTINUE_URL_PATH has none.
         */
        public static String getLoginContinueUrl(String platform, String authToken) {
            StringBuilder sb = new StringBuilder();
            sb.append(getLoginContinueUrl());
            sb.append("?");
            sb.append("platform");
            sb.append("=");
            sb.append(Uri.encode(platform));
            sb.append("&");
            sb.append("auth_token");
            sb.append("=");
            sb.append(Uri.encode(authToken));
            // A constant flag added without escaping after the encoded values; its value does not
            // depend on either argument.
            sb.append("&unbind_exist=1");
            return sb.toString();
        }

        /**
         * Same shape as getLogoutUrl but on the wap login path: getLoginUrl() + "?platform=" +
         * encoded platform, with the bare overload above supplying the base.
         */
        public static String getLoginUrl(String platform) {
            StringBuilder sb = new StringBuilder();
            sb.append(getLoginUrl());
            sb.append("?");
            sb.append("platform");
            sb.append("=");
            sb.append(Uri.encode(platform));
            return sb.toString();
        }

        public static String getUserinfoUrl() {
            return accountUrl(USERINFO_URL_PATH);
        }

        public static String getUnbindUrl() {
            return accountUrl(UNBIND_URL_PATH_NEW);
        }


        /**
         * The SSO callback, bind, switch-bind, register and login-only getters differ only in the
         * /passport/auth/ path they pass to accountUrl, so each returns scheme + host + that path.
         */
        public static String getSsoCallbackUrl() {
            return accountUrl(SSO_CALLBACK_URL_PATH);
        }

        public static String getSsoCallbackBind() {
            return accountUrl(SSO_CALLBACK_BIND_PATH);
        }


        public static String getSsoSwitchBind() {
            return accountUrl(SSO_SWITCH_BIND_PATH);
        }

        public static String getSsoAuthRegister() {
            return accountUrl(SSO_AUTH_REGISTER);
        }


        public static String getSsoOnlyLoginUrl() {
            return accountUrl(SSO_LOGIN_ONLY_PATH);
        }


        /**
         * The v2 account info path; getAccountUserInfo below uses the older one without /v2/, and
         * both go through the same builder with the same scheme choice.
         */
        public static String getNewAccountUserInfo() {
            return accountUrl(ACCOUNT_USERINFO_URL_PATH_NEW);
        }


        public static String getAccountUserInfo() {
            return accountUrl(ACCOUNT_USERINFO_URL_PATH);
        }

        public static String getBindWithMobilePath() {
            return accountUrl(BIND_WITH_MOBILE_PATH);
        }

        public static String getAuthBindWithMobileBind() {
            return accountUrl(AUTH_BIND_WITH_MOBILE_BIND_PATH);
        }


        public static String getAuthBindWithMobileLogin() {
            return accountUrl(AUTH_BIND_WITH_MOBILE_LOGIN_PATH);
        }


        /**
         * Same mode test as Account.getPath, but it reads this class's final SCHEME and
         * PROJECT_MODE_SCHEME, so Platform URLs ignore reassignments of Account's fields. Private,
         * so outside code gets Platform URLs only from the getters above.
         */
        private static String accountUrl(String path) {
            IProjectMode projectMode = TTAccountInit.getProjectMode();
            if (projectMode == null || !projectMode.isProjectMode()) {
                return SCHEME + host() + path;
            } else {
                return PROJECT_MODE_SCHEME + host() + path;
            }
        }

        /**
         * Reads the same TTAccountInit config as Account.host(), with the same need for a non-null
         * config, so both classes build their URLs on one host.
         */
        public static String host() {
            return TTAccountInit.getConfig().host();
        }

    }
}
