/*
 * Shows the shared lg_pay_fragment_tips layout, filled with the real-name texts, before a pay.
 * Close ends the flow with onCancel. The button closes this page and opens RealNameFragment in the
 * pay scene. A real-name success passes its two flags straight to the callback, while a real-name
 * failure becomes onCancel.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.view.View;

import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.pay.callback.PayTipsForUnnamedCallback;

/** Asks for real name before paying: its button runs the real-name page, close cancels the pay. */
public class PayTipsForUnnamedFragment extends PayPageFragment {
    /** The real-name scene of pay. */
    private static final int SCENE_PAY = 104;
    private PayTipsForUnnamedCallback callback;

    public static void show(PayTipsForUnnamedCallback callback) {
        PayTipsForUnnamedFragment fragment = new PayTipsForUnnamedFragment();
        fragment.callback = callback;
        new OperationBuilder(fragment).show();
    }

    @Override
    protected String getLayoutId() {
        return "lg_pay_fragment_tips";
    }

    /**
     * The layout is shared with the minor notice, so each page sets the title, text and button
     * label itself.
     */
    @Override
    protected void initView() {
        setText("lg_pay_tips_title", ResourceUtils.getString("lg_pay_unnamed_title"));
        setText("lg_pay_tips_text", ResourceUtils.getString("lg_pay_unnamed_text"));
        setText("lg_pay_tips_btn", ResourceUtils.getString("lg_pay_unnamed_btn"));
    }

    @Override
    protected void initListener() {
        onClick("lg_pay_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                callback.onCancel();
            }
        });
        onClick("lg_pay_tips_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page closes before the real-name page opens, so closing the real-name page
                // does not return here.
                close();
                RealNameFragment.show(SCENE_PAY, new LGRealNameCallback() {
                    @Override
                    public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                        callback.onSuccess(isRealNameValid, isAdult);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // The failure's code and message are dropped; the caller only learns that
                        // the pay was cancelled.
                        callback.onCancel();
                    }
                });
            }
        });
    }
}
