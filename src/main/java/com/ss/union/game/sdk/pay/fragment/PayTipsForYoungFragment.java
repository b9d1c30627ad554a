/*
 * Shows the shared tips layout with the minor pay-limit texts. The close button and the tips
 * button share one listener, which closes the page and calls onClose, so the caller cannot tell
 * which one was tapped.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.view.View;

import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.pay.callback.PayTipsForYoungCallback;

/** Tells a minor of the pay limits; closing it calls onClose. */
public class PayTipsForYoungFragment extends PayPageFragment {
    private PayTipsForYoungCallback callback;

    public static void show(PayTipsForYoungCallback callback) {
        PayTipsForYoungFragment fragment = new PayTipsForYoungFragment();
        fragment.callback = callback;
        new OperationBuilder(fragment).show();
    }

    @Override
    protected String getLayoutId() {
        return "lg_pay_fragment_tips";
    }

    @Override
    protected void initView() {
        // These views are the same ones the real-name prompt fills; only the lg_pay_young_*
        // strings differ.
        setText("lg_pay_tips_title", ResourceUtils.getString("lg_pay_young_title"));
        setText("lg_pay_tips_text", ResourceUtils.getString("lg_pay_young_text"));
        setText("lg_pay_tips_btn", ResourceUtils.getString("lg_pay_young_btn"));
    }

    @Override
    protected void initListener() {
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                callback.onClose();
            }
        };
        onClick("lg_pay_close", close);
        onClick("lg_pay_tips_btn", close);
    }
}
