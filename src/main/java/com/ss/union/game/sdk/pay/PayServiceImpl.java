/*
 * Entry point for payment: checks SDK state, login and order fields, then routes a pay message
 * either to the galaxy coin flow or to native order creation. Both tryPay overloads wrap the
 * caller's callback so each result is logged and reported before delivery. Once the fields pass,
 * they go through dispatchPay, which drops calls closer than one second apart and checks
 * credentials. The native path may first show an anti-addiction tips screen that re-enters
 * dispatchPay on success. Order failures with certain codes show a young-player tips screen before
 * the result is passed on.
 */
package com.ss.union.game.sdk.pay;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.ILGPayService;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;
import com.ss.union.game.sdk.pay.callback.PayTipsForUnnamedCallback;
import com.ss.union.game.sdk.pay.callback.PayTipsForYoungCallback;
import com.ss.union.game.sdk.pay.fragment.PayFragment;
import com.ss.union.game.sdk.pay.fragment.PayTipsForUnnamedFragment;
import com.ss.union.game.sdk.pay.fragment.PayTipsForYoungFragment;
import com.ss.union.game.sdk.pay.model.OrderResult;
import com.ss.union.game.sdk.pay.net.PayRequester;
import com.ss.union.game.sdk.pay.report.PayReporter;
import com.ss.union.game.sdk.pay.sign.PaySignHelper;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServiceImpl implements ILGPayService {
    /**
     * Minimum gap in milliseconds between two accepted dispatchPay calls; a second call sooner
     * than this is dropped without any callback.
     */
    private static final int minIntervalMs = 1000;

    /**
     * Time of the last accepted dispatchPay call; starting at 0 lets the first call pass. It is
     * kept per object, so calls made through instance share one throttle.
     */
    private long lastRequestTime = 0;

    /**
     * Shared object; routing every pay through it makes the throttle hold across callers.
     */
    public static final PayServiceImpl instance = new PayServiceImpl();

    /**
     * Checks whether an amount can be paid. Failed preconditions answer at once through the
     * logging wrapper: -204 before SDK init, 101 when not logged in, and 4 for an amount of zero
     * or less. Only after all three pass is the query sent through PayRequester with the same
     * wrapper.
     */
    @Override
    public void queryPaySupport(long amount, final LGPaySupportCallback callback) {

        LogUtils.log("queryPaySupport start");

        // With no callback there is nobody to answer, so the call only logs and returns.
        if (callback == null) {
            LogUtils.log("pay callback cannot be null");
            return;
        }

        final LGPaySupportCallback result = new LGPaySupportCallback() {
            @Override
            public void onResponse(int errCode, String errMsg) {
                LogUtils.log("queryPaySupport result: code = " + errCode + " msg = " + errMsg);
                callback.onResponse(errCode, errMsg);
            }
        };

        if (!VGameCore.isSdkInitSuccess()) {
            result.onResponse(-204, "SDK还未初始化完成");
            return;
        }

        if (!LGAccountDataUtil.isLogined()) {
            result.onResponse(101, "当前未登录，不可支付，请先登录.");
            return;
        }

        if (amount <= 0) {
            result.onResponse(4, "输入金额必须大于0");
            return;
        }

        PayRequester.queryPaySupport(amount, result);
    }

    /**
     * Pays from a prepared JSON pay message. It reads order_no, subject, total_amount and
     * notify_url for validation without a pay key check, then reports the start with total_amount.
     * The unchanged message then goes to dispatchPay, and JSON that cannot be parsed ends with
     * code 103.
     */
    @Override
    public void tryPay(String payMessage, final LGPayCallback callback) {

        LogUtils.log("pay start 2");

        // Reporter setup runs before the callback check, so it happens even when the call then
        // returns early.
        PayReporter.setAppName(ConfigManager.AppConfig.appName());
        PayReporter.PayContext.init(true, false);

        if (callback == null) {
            LogUtils.log("pay callback cannot be null");
            return;
        }

        final LGPayCallback result = new LGPayCallback() {
            @Override
            public void onPayResult(int resultCode, String resultMessage) {
                LogUtils.log("pay result: code = " + resultCode + " msg = " + resultMessage);
                // The total is parsed again from the message on each result; a parse or report
                // failure is swallowed so the caller's callback still runs.
                try {
                    long totalAmount = new JSONObject(payMessage).optLong("total_amount");
                    PayReporter.reportPayResult(true, totalAmount, resultCode, resultMessage);
                } catch (Throwable ignore) {
                }
                callback.onPayResult(resultCode, resultMessage);
            }
        };

        try {

            JSONObject jsonObject = new JSONObject(payMessage);
            String order_no = jsonObject.optString("order_no");
            String subject = jsonObject.optString("subject");
            long total_amount = jsonObject.optLong("total_amount");
            String notify_url = jsonObject.optString("notify_url");
            // A true result means the failure was already sent to result, so only the error report
            // remains here.
            boolean isError = validatePayParams(order_no, subject, total_amount, notify_url, null, false, result);

            if (isError) {
                PayReporter.reportPayError(103);
                return;
            }

            PayReporter.reportPayStart(true, jsonObject.optLong("total_amount"));

        } catch (JSONException e) {
            e.printStackTrace();
            result.onPayResult(103, "生成签名信息失败，请检查参数");
            PayReporter.reportPayError(103);
            return;
        }

        dispatchPay(payMessage, result);
    }

    /**
     * Pays from separate order fields. Unlike the JSON overload, it requires the pay key from
     * PayConfig and reports the start before the callback check. It also builds the signed pay
     * message itself from the current user's open id, the amount as text and an empty last
     * argument.
     */
    @Override
    public void tryPay(@NonNull String order_no,
                       @NonNull String subject,
                       final long total_amount,
                       @NonNull String notify_url,
                       @NonNull String callback_info,
                       String activity_id,
                       long timestamp,
                       int version,
                       String sign,
                       final LGPayCallback callback) {

        LogUtils.log("pay start 1");

        PayReporter.setAppName(ConfigManager.AppConfig.appName());
        PayReporter.PayContext.init(true, true);
        PayReporter.reportPayStart(true, total_amount);

        if (callback == null) {
            LogUtils.log("pay callback cannot be null");
            return;
        }

        final LGPayCallback result = new LGPayCallback() {
            @Override
            public void onPayResult(int resultCode, String resultMessage) {
                LogUtils.log("pay result: code = " + resultCode + " msg = " + resultMessage);
                // total_amount is captured from the parameters, so each result is reported against
                // the amount the caller passed.
                PayReporter.reportPayResult(true, total_amount, resultCode, resultMessage);
                callback.onPayResult(resultCode, resultMessage);
            }
        };

        boolean isError = validatePayParams(order_no, subject, total_amount, notify_url,
                ConfigManager.PayConfig.getPayKey(), true, result);

        if (isError) {
            PayReporter.reportPayError(103);
            return;
        }

        String generateSign = PaySignHelper.buildSignedPayMessage(
                LGAccountDataUtil.getCurrentUserOpenId(), order_no, subject, total_amount + "",
                notify_url, callback_info, activity_id, timestamp, version, sign, "");

        // An empty signed message means signing produced nothing, so the pay ends with 103 instead
        // of being dispatched.
        if (TextUtils.isEmpty(generateSign)) {
            result.onPayResult(103, "生成签名信息失败，请检查参数");
            PayReporter.reportPayError(103);
            return;
        }

        dispatchPay(generateSign, result);

    }

    /**
     * Builds the same kind of signed pay message tryPay makes, using the current user's open id
     * and putting sign_type in the slot where tryPay passes its sign argument.
     */
    @Override
    public String generateSign(@NonNull String appId,
                               @NonNull String order_no,
                               @NonNull String subject,
                               String total_amount,
                               @NonNull String notify_url,
                               @NonNull String callback_info,
                               String activity_id,
                               long timestamp,
                               int version,
                               String sign_type,
                               String from) {

        return PaySignHelper.buildSignedPayMessage(
                LGAccountDataUtil.getCurrentUserOpenId(), order_no, subject, "" + total_amount,
                notify_url, callback_info, activity_id, timestamp, version, sign_type, "");
    }

    /**
     * Returns true when the pay must stop. A null callback stops it silently. Otherwise it reports
     * a pay request and ends with 103 on an empty message. It then reads the app id, open id,
     * login token and device id for a check before the pay is routed.
     */
    private boolean validateSignParams(String payMessage, LGPayCallback callback) {

        if (callback == null)
            return true;

        PayReporter.reportPayRequest();

        if (TextUtils.isEmpty(payMessage)) {
            callback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayReporter.reportPayError(103);
            return true;
        }

        String appID = AppIdManager.lgAppID();
        String openID = LGAccountDataUtil.getCurrentUserOpenId();
        String token = LGAccountDataUtil.getLoginToken();
        String did = AppLogManager.getInstance().getDid();

        String errMsg = null;

        if (TextUtils.isEmpty(appID)) {
            errMsg = "";
        } else if (TextUtils.isEmpty(openID)) {
            errMsg = "";
        } else if (TextUtils.isEmpty(token)) {
            errMsg = "";
        } else if (TextUtils.isEmpty(did)) {
            errMsg = "";
        }

        boolean isError = !TextUtils.isEmpty(errMsg);

        if (isError) {
            callback.onPayResult(103, String.format("", errMsg));
            PayReporter.reportPayError(103);
            return true;
        }

        return false;

    }

    /**
     * Returns true when the pay must stop, after telling callback why: -204 before SDK init, or
     * 101 with an error report when not logged in or the open id is empty. A null callback stops
     * the pay silently. The field checks follow in order, and the pay key is checked only when
     * verifyPayKey is set.
     */
    private boolean validatePayParams(String order_no,
                                      String subject,
                                      final long total_amount,
                                      String notify_url,
                                      String payKey,
                                      boolean verifyPayKey,
                                      final LGPayCallback callback) {

        if (callback == null) {
            return true;
        } else if (!VGameCore.isSdkInitSuccess()) {
            callback.onPayResult(-204, "SDK还未初始化完成");
            return true;
        } else if (!LGAccountDataUtil.isLogined() || TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
            callback.onPayResult(101, "无法支付，请登录后再调用支付");
            PayReporter.reportPayError(101);
            return true;
        }

        String errMsg = null;

        if (TextUtils.isEmpty(order_no)) {
            errMsg = "";
        } else if (TextUtils.isEmpty(subject)) {
            errMsg = "";
        } else if (TextUtils.isEmpty(notify_url)) {
            errMsg = "";
        } else if (verifyPayKey && TextUtils.isEmpty(payKey)) {
            errMsg = "";
        } else if (total_amount <= 0) {
            errMsg = "";
        }

        boolean isError = !TextUtils.isEmpty(errMsg);

        if (isError) {
            callback.onPayResult(103, String.format("", errMsg));
            return true;
        }

        return false;
    }

    private long parseTotalAmount(String payMessage) {
        long totalAmount = 0L;
        try {
            totalAmount = new JSONObject(payMessage).optLong("total_amount", 0L);
        } catch (Throwable ignore) {
        }
        return totalAmount;
    }

    /**
     * Common route for both tryPay overloads and the anti-addiction retry. It throttles, checks
     * credentials, then picks the galaxy flow only when isRunningDanJuanVirtual holds and the user
     * is not a visitor. Otherwise the native order path gets the current credentials.
     */
    private void dispatchPay(String payMessage, final LGPayCallback callback) {
        // ignore repeated pay requests within the minimum interval
        long timeInterval = System.currentTimeMillis() - lastRequestTime;
        // Example: a call 400 ms after the last accepted one returns here, and its callback never
        // hears back.
        if (timeInterval < minIntervalMs) {
            return;
        }
        // The time is stored before validation, so a call that then fails validation still blocks
        // the next second.
        lastRequestTime = System.currentTimeMillis();

        boolean isError = validateSignParams(payMessage, callback);
        if (isError)
            return;

        if (DanJuanUtils.isRunningDanJuanVirtual() && !LGAccountDataUtil.isVisitor()) {
            checkoutGalaxyPayMode(callback, payMessage);
        } else {
            checkoutNativePayMode(AppIdManager.lgAppID(),
                    LGAccountDataUtil.getCurrentUserOpenId(),
                    LGAccountDataUtil.getLoginToken(),
                    AppLogManager.getInstance().getDid(),
                    payMessage,
                    callback);
        }
    }

    /**
     * Reads product_id, subject and total_amount from the message. A parse failure leaves them at
     * their defaults, which ends in the product_id error. Both text fields must be non-empty
     * before the support query, whose GalaxySupportCallback carries the message and callback on
     * into the galaxy or native pay.
     */
    private void checkoutGalaxyPayMode(LGPayCallback callback, String payMessage) {
        LogUtils.log("pay checkoutGalaxyPayMode start");

        long totalAmount = 0L;
        String productID = "";
        String subject = "";
        try {
            JSONObject jsonObject = new JSONObject(payMessage);
            totalAmount = jsonObject.optLong("total_amount");
            productID = jsonObject.optString("product_id");
            subject = jsonObject.optString("subject");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(productID)) {
            callback.onPayResult(103, String.format("小鱼币请求参数 %s 为空，检查product_id", productID));
            return;
        }
        if (TextUtils.isEmpty(subject)) {
            callback.onPayResult(103, String.format("小鱼币请求参数 %s 为空，检查subject", subject));
            return;
        }
        PayRequester.queryGalaxyPaySupport(productID, subject, totalAmount, new GalaxySupportCallback(this, payMessage, callback));
    }

    /**
     * Native pay path, also called from GalaxySupportCallback and CheckoutModeCallback with
     * credentials they read themselves. If the anti-addiction check takes over, this returns and
     * the tips screen decides what follows. Otherwise it creates the order and shows the pay
     * screen with the order id, number and pay params, and that screen's result goes straight to
     * callback.
     */
    final void checkoutNativePayMode(String appID, String openId,
                                     String token,
                                     String did,
                                     String payMessage,
                                     final LGPayCallback callback) {
        LogUtils.log("pay checkoutNativePayMode start");

        boolean payGuard = checkAntiAddiction(payMessage, callback);
        if (payGuard)
            return;

        LogUtils.log("pay createOrder start");
        PayRequester.createOrder(appID, openId, token, did, payMessage, new CreateOrderCallback() {

            @Override
            public void onSuccess(OrderResult result) {
                // The order number is reported before the pay screen opens, so the report is sent
                // whatever the user then does on that screen.
                PayReporter.reportOrderCreated(result.orderNo);
                LogUtils.log("pay createOrder success " + result.orderId);
                PayFragment.show(result.orderId, result.orderNo, result.payParams, new LGPayCallback() {
                    @Override
                    public void onPayResult(int code, String msg) {
                        callback.onPayResult(code, msg);
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {
                LogUtils.log("pay createOrder fail code " + code + " msg " + msg);
                // these failure codes show the young player pay tips before reporting the result
                if (61002 == code ||
                        61003 == code ||
                        61004 == code) {

                    PayReporter.reportYoungTipsShow();
                    LogUtils.log("pay  PayTipsForYoungFragment show");

                    // The result is held until the tips screen closes, so the caller gets the
                    // original failure code and message only after the player dismisses it.
                    PayTipsForYoungFragment.show(new PayTipsForYoungCallback() {
                        @Override
                        public void onClose() {
                            LogUtils.log("pay  PayTipsForYoungFragment close");
                            callback.onPayResult(code, msg);
                        }
                    });
                } else {
                    // Any other failure code goes to the caller at once.
                    callback.onPayResult(code, msg);
                }

            }
        });
    }

    /**
     * Returns true when it has taken over the flow by showing the unnamed tips screen. It returns
     * false when pay may go on, either because the pay anti-addiction option is off or because the
     * user's identity is already validated.
     */
    private boolean checkAntiAddiction(final String payMessage, final LGPayCallback callback) {
        if (!GameOptionConfig.GameOption.AntiAddiction.Pay.isEnableAntiAddiction())
            return false;

        if (LGAccountDataUtil.isIdentifyValidated())
            return false;

        PayReporter.reportUnnamedTipsShow();

        LogUtils.log("pay PayTipsForUnnamedFragment show");

        PayTipsForUnnamedFragment.show(new PayTipsForUnnamedCallback() {
            @Override
            public void onSuccess(boolean isUserInfValid, boolean isAdult) {
                LogUtils.log("pay PayTipsForUnnamedFragment success isValid " + isUserInfValid + " isAdult " + isAdult);
                // Success restarts from dispatchPay, so the throttle, credential checks and this
                // anti-addiction check all run again; the two flags are only logged here.
                dispatchPay(payMessage, callback);
            }

            @Override
            public void onCancel() {
                LogUtils.log("pay PayTipsForUnnamedFragment cancel ");
                // Cancelling the tips screen ends the pay with code 104.
                callback.onPayResult(104, "");
            }
        });
        return true;
    }
}
