/*
 * Shows the cashier page from layout lg_pay_fragment_cashier for an order whose id, number and pay
 * params show stores on the fragment. initView reads the subject and amount from the pay params
 * JSON and shows the amount in yuan. The pay button guards against repeated taps, picks wechat or
 * alipay from the checked radio button, and hands the order to PayChannel. Both closing and the
 * channel's answer go through finish, which closes the page and reports a code with a localized
 * message.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.view.View;
import android.widget.RadioGroup;

import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

import org.json.JSONObject;

import paychannel.PayChannel;

/** The cashier: the order and its amount, a choice of pay channel; the channel's answer goes to the callback. */
public class PayFragment extends PayPageFragment {
    private String orderId;
    private String orderNo;
    private String payParams;
    private LGPayCallback callback;

    public static void show(String orderId, String orderNo, String payParams, LGPayCallback callback) {
        PayFragment fragment = new PayFragment();
        fragment.orderId = orderId;
        fragment.orderNo = orderNo;
        fragment.payParams = payParams;
        fragment.callback = callback;
        new OperationBuilder(fragment).show();
    }

    @Override
    protected String getLayoutId() {
        return "lg_pay_fragment_cashier";
    }

    @Override
    protected void initView() {
        JSONObject params = json(payParams);
        setText("lg_pay_subject", params.optString("subject"));
        setText("lg_pay_order_no", String.format(ResourceUtils.getString("lg_pay_order_no"), orderNo));
        // total_amount is in fen and divided by 100.0 for display, so 1999 becomes 19.99 before
        // the format string is applied.
        setText("lg_pay_amount", String.format(ResourceUtils.getString("lg_pay_amount"),
                params.optLong("total_amount") / 100.0));
    }

    @Override
    protected void initListener() {
        onClick("lg_pay_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(CODE_CANCEL, "lg_pay_cancel");
            }
        });
        onClick("lg_pay_btn_pay", new AntiShakeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any checked button other than the wechat one selects alipay, including none
                // checked, where the id is -1.
                boolean wechat = ((RadioGroup) view("lg_pay_channels")).getCheckedRadioButtonId()
                        == ResourceUtils.getIdByName("lg_pay_channel_wechat");
                PayChannel.pay(wechat ? "wxpay" : "alipay", orderId, payParams, new PayChannel.Callback() {
                    @Override
                    public void onResult(boolean paid) {
                        // A paid result maps to code 0 and the success text. An unpaid one maps to
                        // CODE_CANCEL and the cancel text, so the caller sees both as a cancel.
                        finish(paid ? 0 : CODE_CANCEL, paid ? "lg_pay_success" : "lg_pay_cancel");
                    }
                });
            }
        }));
    }

    /**
     * message is a string resource name, resolved to text only here; the page closes before the
     * callback runs.
     */
    private void finish(int code, String message) {
        close();
        callback.onPayResult(code, ResourceUtils.getString(message));
    }
}
