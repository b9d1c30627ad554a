/*
 * Hosts the one-key phone login screen, with subclasses supplying its texts, login type and
 * follow-up actions. The screen inflates a one-key layout into a base container and lays it out
 * differently depending on an app-config product flag. It then fills in the carrier and masked
 * phone number read from the shared one-key manager. Clicks go through one debounced handler that
 * routes each view to its action. The one-key button requires the privacy checkbox before it runs
 * the carrier login and then the account login. Login results are reported to page stats, the stat
 * reporter and the session manager.
 */
package com.ss.union.game.sdk.account.fragment.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.ss.union.game.sdk.account.callback.IAuthorizeCallBack;
import com.ss.union.game.sdk.account.callback.IOneKeyLoginCallBack;
import com.ss.union.game.sdk.account.login.LoginHelper;
import com.ss.union.game.sdk.account.login.LoginResultCallBack;
import com.ss.union.game.sdk.account.onekey.OneKeyLoginManager;
import com.ss.union.game.sdk.account.result.LGCarrierQueryResult;
import com.ss.union.game.sdk.account.session.AccountSessionManager;
import com.ss.union.game.sdk.account.stat.AccountStatReporter;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.LoadingUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.ViewPropertyUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.age_tips.AgeTipsImageView;
import com.ss.union.game.sdk.core.age_tips.LGAgeTipsDetailFragment;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.browser.BrowserFragment;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;

public abstract class BaseOneKeyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key read in initArgument; when it is absent the close button stays visible.
     */
    public static final String KEY_IS_SHOW_CLOSE_BTN = "key_is_show_close_btn";
    public String carrierPhone;
    protected View closeButton;
    protected View backButton;
    protected TextView userAgreementView;
    protected TextView privacyPolicyView;
    protected ImageView logoView;
    protected TextView titleView;
    protected LinearLayout contentContainer;
    protected FrameLayout titleContainer;
    protected Context context;
    protected TextView oneKeyLoginButton;
    protected TextView otherWayLoginButton;
    protected TextView carrierProtocolView;
    protected LGCarrierQueryResult carrierResult;
    /**
     * Phone from the last successful authorize call. It is static, so it is shared across
     * instances. loginWithOneKey copies it into the user and clears it.
     */
    private static String authorizedPhone;
    protected boolean canShowBackButton = false;
    protected boolean showCloseButton = true;
    /**
     * Set at construction, so the debounce in onClick also ignores a click within 500 ms of the
     * fragment being created.
     */
    private long lastClickTime = System.currentTimeMillis();
    private CheckBox privacyCheckBox;
    private OneKeyLoginManager oneKeyManager;
    private AgeTipsImageView ageTipsView;

    /**
     * Shows a loading dialog and asks the shared one-key manager for carrier authorization. Each
     * outcome dismisses that dialog before forwarding to the caller. authorizedPhone is cleared
     * first, so a failed or timed-out attempt cannot leave an older phone behind. On failure or
     * timeout the manager is released after the caller is told; on success it is kept for the
     * login that follows.
     */
    protected static void authorize(final IAuthorizeCallBack callBack) {
        authorizedPhone = null;
        final ProgressDialog authorizeDialog = LoadingUtils.showDialog();
        final OneKeyLoginManager keyLoginManager = OneKeyLoginManager.getInstance();
        keyLoginManager.authorize(new IAuthorizeCallBack() {
            @Override
            public void onSuccess(String phone, String netType) {
                // 登录授权成功
                authorizedPhone = phone;
                LogUtils.log("fun_account 帐号", "authorizeSuccess,phone:" + phone + ",netType:" + netType);
                LoadingUtils.dismissDialog(authorizeDialog);
                callBack.onSuccess(phone, netType);
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtils.log("fun_account 帐号", "authorizeFail,code:" + code + ",msg:" + msg);
                LoadingUtils.dismissDialog(authorizeDialog);
                callBack.onFail(code, msg);
                keyLoginManager.release();
            }

            @Override
            public void onTimeout() {
                LogUtils.log("fun_account 帐号", "authorizeFail:onTimeout");
                LoadingUtils.dismissDialog(authorizeDialog);
                callBack.onTimeout();
                keyLoginManager.release();
            }
        });

    }

    //隐私权限判断
    private boolean isPrivacyChecked() {
        // Blocks one-key login until the user ticks the agreement box; the toast tells them why
        // nothing happened.
        if (!privacyCheckBox.isChecked()) {
            ToastUtils.getInstance().toast("阅读并同意底部相关协议才可登录");
            return false;
        }
        return true;
    }

    protected ViewPropertyUtils findViewProperty(String name) {
        // Wraps a view found by resource name so calls can be chained; click(this) on the wrapper
        // routes taps to onClick and its debounce.
        return new ViewPropertyUtils(containerView.findViewById(ResourceUtils.getIdByName(name)));
    }

    @Override
    protected boolean initArgument(Bundle savedInstanceState) {
        // With no saved state the field defaults apply: back hidden, close shown.
        if (savedInstanceState == null) {
            return true;
        }
        canShowBackButton = canShowBack();
        showCloseButton = savedInstanceState.getBoolean(KEY_IS_SHOW_CLOSE_BTN, true);
        return true;
    }

    @Override
    protected void initData() {
        // Uses titleView and the buttons assigned in initView, so initView must have run first.
        // oneKeyManager set here is needed by loadData, startOneKeyLogin and onDestroy.
        titleView.setText(ResourceUtils.getString(getTitleText()));
        oneKeyLoginButton.setText(ResourceUtils.getString(getSubtitleText()));
        otherWayLoginButton.setText(ResourceUtils.getString(getOtherWayText()));
        oneKeyManager = OneKeyLoginManager.getInstance();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        int layoutId = ResourceUtils.getLayoutIdByName("lg_tt_ss_login_onekey");
        // The one-key layout is inflated into the base container's content area, so the ids below
        // are found in one view tree.
        final ViewGroup container = containerView.findViewById(ResourceUtils.getIdByName("lg_content_container"));
        LayoutInflater.from(getContext()).inflate(layoutId, container);
        closeButton = findViewProperty("lg_btn_close").click(this).getView();
        backButton = findViewProperty("lg_btn_back").click(this).getView();
        userAgreementView = (TextView) findViewProperty("lg_tv_login_user_agreement").click(this).underLine().getView();
        privacyPolicyView = (TextView) findViewProperty("lg_tv_login_privacy_policy").click(this).underLine().getView();


        logoView = findViewById("lg_tt_ss_base_container_logo");
        titleView = findViewById("lg_tt_ss_base_container_title");
        contentContainer = findViewById("lg_content_container");
        titleContainer = findViewById("lg_title_container");
        // Visibility comes from flags that initArgument may have set from saved state.
        backButton.setVisibility(canShowBackButton ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        oneKeyLoginButton = (TextView) findViewProperty("btn_lg_onekey_login").click(this).getView();
        otherWayLoginButton = (TextView) findViewProperty("btn_lg_otherway_login").click(this).getView();

        // 欧耶产品改logo位置
        setLogoVisible(ConfigManager.AppConfig.appIsOhayooProduct());

        ageTipsView = findViewById("lg_tt_ss_base_container_age_tips");
        // Wrapped in an anti-shake listener, yet it still ends in onClick, so both debounces
        // apply.
        ageTipsView.setOnClickListener(new AntiShakeClickListener(this));
        if (ConfigManager.AppConfig.appIsOhayooProduct()) {
            ageTipsView.init(getActivity(), 2);
        }


        // 初始化 checkBox
        privacyCheckBox = findViewById("lg_privacy_checkbox");
        // Enlarges the tap area of the small checkbox by 36.
        UIUtils.expandClickRegion(privacyCheckBox, 36);
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the state back to the shared privacy manager, so onVisible can restore it
                // and other screens see the same choice.
                LGPrivacyPolicyManager.setLoginPrivacyChecked(isChecked);
            }
        });
    }

    @Override
    protected String getLayoutId() {
        return "lg_tt_ss_base_container";
    }

    @Override
    protected void loadData() {
        // Reads the phone and carrier that an earlier authorize stored in the shared manager.
        final String phone = oneKeyManager.getPhone();
        final String carrier = oneKeyManager.getCarrier();
        // 上报运营商认证事件
        if (TextUtils.equals(carrier, "mobile")) {
            trackEvent("operator_certification", "yidong");
        } else if (TextUtils.equals(carrier, "unicom")) {
            trackEvent("operator_certification", "liantong");
        } else if (TextUtils.equals(carrier, "telecom")) {
            trackEvent("operator_certification", "dianxin");
        }

        //运营商数据处理
        carrierPhone = phone;
        // The parsed result drives the operator title, phone text and protocol link in
        // updateCarrierInfo.
        updateCarrierInfo(LGCarrierQueryResult.parse(carrierPhone, carrier));
    }

    @Override
    public void onClick(View v) {
        // Debounce with a 500 ms gap. lastClickTime is updated even for ignored taps, so steady
        // tapping keeps extending the block. Example: a tap at 1000 ms is handled; a tap at 1300
        // ms is ignored and moves the mark to 1300; a tap at 1700 ms is only 400 ms later and is
        // ignored too.
        if (System.currentTimeMillis() - lastClickTime > 500) {
            onViewClicked(v);
        }
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the shared one-key manager when the screen goes away.
        oneKeyManager.release();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Restores the checkbox from the shared flag each time the screen becomes visible, for
        // example after returning from an agreement page.
        privacyCheckBox.setChecked(LGPrivacyPolicyManager.isLoginPrivacyChecked());
    }

    protected boolean shouldShowCloseButton() {
        return showCloseButton;
    }

    protected abstract void onCloseClicked();

    protected abstract String getTitleText();

    protected abstract String getSubtitleText();

    protected abstract String getOtherWayText();

    protected abstract void onOtherWayLoginClicked();

    protected abstract int getLoginType();

    /**
     * Step one of login. The carrier one-key login runs with loading shown. On success the loading
     * stays up and loginWithOneKey performs the account login, which hides it. On failure the
     * loading is hidden, the parsed code is reported, a toast is shown and the subclass hook runs.
     */
    protected void startOneKeyLogin() {
        showLoading();
        oneKeyManager.login(getActivity(), new IOneKeyLoginCallBack() {
            @Override
            public void onSuccess(LoginByTicketResponse response) {
                // 授权登录成功
                loginWithOneKey();
            }

            @Override
            public void onFail(String code, String message) {
                hideLoading();
                AccountStatReporter.reportLoginResult("mobile_phone", false, OneKeyLoginManager.parseErrorCode(code));
                ToastUtils.getInstance().toast(ResourceUtils.getString("lg_login_onekey_fail"));
                onLoginFail(code, message);
            }

        });
    }

    /**
     * Step two of login: account login for the subclass's login type. Success and failure are both
     * reported under the mode-specific event names chosen by getLoginType.
     */
    protected final void loginWithOneKey() {
        LoginHelper.login(getLoginType(), new LoginResultCallBack() {
            @Override
            public void onSuccess(User user) {
                // Closes the screen before hiding loading and handing the user to the session
                // manager.
                close();
                hideLoading();
                if (!TextUtils.isEmpty(authorizedPhone)) {
                    // Overrides the user's mobile with the authorized phone after spaces are
                    // removed and the result is formatted by the data util. The phone is then
                    // cleared so a later login cannot reuse it.
                    user.mobile = LGAccountDataUtil.getMobileWithRegular(authorizedPhone.replace(" ", ""));
                    authorizedPhone = null;
                }
                // Type 1, 2 and 3 map to login, bind and switch events; any other type sends no
                // page event but still reports the result.
                if (isOneKeyLoginMode()) {
                    PageStater.V1.onEvent("login_success", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), "manual");
                } else if (isBindMode()) {
                    PageStater.V1.onEvent("bind_success", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), "manual");
                } else if (isSwitchMode()) {
                    PageStater.V1.onEvent("switch_success", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), "manual");
                }
                AccountStatReporter.reportLoginResult("mobile_phone", true, 0);

                AccountSessionManager.getInstance().onLoginSuccess(user, getLoginType());
            }

            @Override
            public void onFail(int code, String msg) {
                // If the fragment is detached, the failure is dropped without toast or stats.
                if (getActivity() == null) {
                    return;
                }
                hideLoading();
                if (isOneKeyLoginMode()) {
                    PageStater.V1.onEvent("login_fail", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), "manual", code, 6L);
                } else if (isBindMode()) {
                    PageStater.V1.onEvent("bind_fail", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), "manual", code, 6L);
                } else if (isSwitchMode()) {
                    PageStater.V1.onEvent("switch_fail", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), "manual", code, 6L);
                }
                // A server message is preferred. Otherwise the mapped resource text gets the code
                // appended, e.g. code 5 gives that text followed by "(5)".
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.getInstance().toast(msg);
                } else {
                    ToastUtils.getInstance().toast(getResources().getString(
                            OneKeyLoginManager.getErrorMessageResId(code)) + "(" + code + ")");
                }
                AccountStatReporter.reportLoginResult("mobile_phone", false, code);
                LogUtils.log("fun_account 帐号", "handleMsg() login fail, error:" + code + ",msg:" + msg);
            }

        });
    }

    protected abstract void onLoginFail(String code, String msg);

    /**
     * Stores the carrier result for the protocol click, then fills in operator, phone and protocol
     * link. When the product flag is off, it also applies compact margins and text sizes. The
     * layout-param casts assume the parent types defined in the layout.
     */
    protected void updateCarrierInfo(LGCarrierQueryResult carrierResult) {
        this.carrierResult = carrierResult;

        final View operatorView = findViewById("tv_lg_login_operator");
        final TextView phoneView = findViewById("tv_lg_login_phone");
        final View oneKeyButton = findViewById("btn_lg_onekey_login");
        final TextView otherWayButton = findViewById("btn_lg_otherway_login");
        final View privacyContainer = findViewById("lg_tt_ss_login_one_key_privacy_container");

        // Shown texts come straight from the parsed result; no null check is made on it here.
        findViewProperty("tv_lg_login_operator").text(carrierResult.getCarrierTitle());
        findViewProperty("tv_lg_login_phone").text(carrierResult.getPhone());
        carrierProtocolView = (TextView) findViewProperty("tv_lg_login_operator_protocol")
                .text(carrierResult.getCarrierProtocol()).underLine().click(this).getView();

        // Runs only for the non-flagged layout; this matches setLogoVisible(false), which switches
        // the header to the compact form.
        if (!ConfigManager.AppConfig.appIsOhayooProduct()) {
            LinearLayout.LayoutParams operatorLayoutParams = (LinearLayout.LayoutParams) operatorView.getLayoutParams();
            operatorLayoutParams.topMargin = UIUtils.dip2Px(18);
            operatorView.setLayoutParams(operatorLayoutParams);

            ViewGroup.MarginLayoutParams phoneLayoutParams = (ViewGroup.MarginLayoutParams) phoneView.getLayoutParams();
            phoneLayoutParams.topMargin = UIUtils.dip2Px(8);
            phoneView.setLayoutParams(phoneLayoutParams);
            phoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            ViewGroup.MarginLayoutParams oneKeyLoginButtonLayoutParams = (ViewGroup.MarginLayoutParams) oneKeyButton.getLayoutParams();
            oneKeyLoginButtonLayoutParams.topMargin = UIUtils.dip2Px(34);
            oneKeyButton.setLayoutParams(oneKeyLoginButtonLayoutParams);

            ViewGroup.MarginLayoutParams otherWayButtonLayoutParams = (ViewGroup.MarginLayoutParams) otherWayButton.getLayoutParams();
            otherWayButtonLayoutParams.topMargin = UIUtils.dip2Px(16);
            otherWayButton.setLayoutParams(otherWayButtonLayoutParams);
            otherWayButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            otherWayButton.getPaint().setFakeBoldText(true);

            ViewGroup.MarginLayoutParams privacyContainerLayoutParams = (ViewGroup.MarginLayoutParams) privacyContainer.getLayoutParams();
            privacyContainerLayoutParams.topMargin = UIUtils.dip2Px(13);
            privacyContainerLayoutParams.bottomMargin = UIUtils.dip2Px(26);
            privacyContainer.setLayoutParams(privacyContainerLayoutParams);
        }
    }

    private void setLogoVisible(boolean visible) {
        // Returns early only when logoView is missing; titleView, contentContainer, titleContainer
        // and both buttons must already be found.
        if (logoView == null) {
            return;
        }
        // Logo and title are shown one at a time.
        logoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleView.setVisibility(visible ? View.GONE : View.VISIBLE);
        // Without the logo, the content sits at the top, the header is 64 dp high, and close is
        // centered vertically on the right.
        if (!visible) {
            FrameLayout.LayoutParams contentContainerLayoutParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            contentContainerLayoutParams.topMargin = 0;
            contentContainer.setLayoutParams(contentContainerLayoutParams);

            LinearLayout.LayoutParams titleContainerLayoutParams = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
            titleContainerLayoutParams.height = UIUtils.dip2Px(64);
            titleContainer.setLayoutParams(titleContainerLayoutParams);

            ViewGroup.MarginLayoutParams backButtonLayoutParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
            backButtonLayoutParams.topMargin = UIUtils.dip2Px(24);
            backButtonLayoutParams.leftMargin = UIUtils.dip2Px(22);
            backButton.setLayoutParams(backButtonLayoutParams);

            FrameLayout.LayoutParams closeButtonLayoutParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
            // Close moves to the right edge of the header, centered vertically, so its top margin
            // is cleared.
            closeButtonLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            closeButtonLayoutParams.topMargin = 0;
            closeButtonLayoutParams.rightMargin = UIUtils.dip2Px(21);
            closeButton.setLayoutParams(closeButtonLayoutParams);
        }
    }

    public <T extends View> T findViewById(String name) {
        // Looks up a view by resource name in containerView; the generic return type casts to
        // whatever the caller assigns, so a wrong type fails only at that assignment.
        return containerView.findViewById(ResourceUtils.getIdByName(name));
    }

    protected void trackEvent(String key, String value) {
        PageStater.V1.onEvent(key, value);
    }

    public void onViewClicked(View view) {
        // Identity checks against the stored views; a view that matches none does nothing.
        if (view == closeButton) {
            close();
            onCloseClicked();
            // Closing clears the shared agreement tick, reports the cancel, and tells the session
            // manager the login failed with -1004.
            LGPrivacyPolicyManager.setLoginPrivacyChecked(false);
            AccountStatReporter.reportLoginCancel(getLoginType());
            AccountSessionManager.getInstance().onLoginFail(-1004, "您好，您已取消操作", getLoginType());
        } else if (view == userAgreementView) {
            AccountStatReporter.reportClick("user_agreement");
            LGPrivacyPolicyManager.openUserProtocol(this);
        } else if (view == privacyPolicyView) {
            AccountStatReporter.reportClick("phone_privacy");
            LGPrivacyPolicyManager.openPrivacyProtocol(this);
        } else if (view == backButton) {
            back();
        } else if (view == oneKeyLoginButton) {
            onOneKeyLoginClicked();
        } else if (view == otherWayLoginButton) {
            AccountStatReporter.reportClick("other_login_click");
            onOtherWayLoginClicked();
        } else if (view == carrierProtocolView && carrierResult != null) {
            final String carrier = carrierResult.getCarrier();
            // Starts at 1, so an unknown carrier is reported the same as "mobile": mobile 1,
            // unicom 2, telecom 3.
            int operatorType = 1;
            if (TextUtils.equals(carrier, "mobile")) {
                operatorType = 1;
            } else if (TextUtils.equals(carrier, "unicom")) {
                operatorType = 2;
            } else if (TextUtils.equals(carrier, "telecom")) {
                operatorType = 3;
            }
            PageStater.V1.onEvent("click_operator_service_terms", "user_click_operator_service_terms", String.valueOf(operatorType));
            // Opens the carrier's own protocol page in the in-app browser; the type argument 0 is
            // not used by openBrowser.
            openBrowser(carrierResult.getCarrierProtocolUrl(), carrierResult.getCarrierProtocol(), 0);
        } else if (view == ageTipsView) {
            LGAgeTipsDetailFragment.show(this);
        }
    }

    protected void onOneKeyLoginClicked() {
        // Login only starts once the agreement is ticked; the click stat is sent after
        // startOneKeyLogin begins.
        if (!isPrivacyChecked()) {
            return;
        }
        startOneKeyLogin();
        AccountStatReporter.reportLoginClick("phone_login_click", "mobile_phone");
    }

    protected void openBrowser(String url, String title, int type) {
        // Only url and title are passed to the browser; the type argument is ignored.
        navigation(BrowserFragment.newInstance(url, title, false));
    }

    protected boolean isOneKeyLoginMode() {
        // Mode checks map getLoginType: 1 is one-key login, 2 is bind, 3 is switch.
        return getLoginType() == 1;
    }

    protected boolean isSwitchMode() {
        return getLoginType() == 3;
    }

    protected boolean isBindMode() {
        return getLoginType() == 2;
    }


}
