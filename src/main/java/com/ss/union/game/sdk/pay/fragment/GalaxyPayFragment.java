/*
 * Shows the galaxy-coin pay page from layout lg_pay_fragment_galaxy, using values that show stores
 * on the fragment before OperationBuilder displays it. initView parses the order JSON, converts
 * its amount to coins, and fills in subject, price and balance. Order text that does not parse
 * yields an empty object, so the price shows 0. Each of the three buttons closes the page first,
 * then reports. Close reports a cancel through the pay callback. The coin and other buttons report
 * the chosen route through the checkout callback.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.view.View;

import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.pay.callback.CheckoutPayModeCallBack;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

import org.json.JSONObject;

/** Galaxy-coin pay inside the host: the price in coins and the balance; pay with coins or another way. */
public class GalaxyPayFragment extends PayPageFragment {
    private String orderJson;
    private int galaxyCoin;
    private int coinToRmb;
    private LGPayCallback callback;
    private CheckoutPayModeCallBack checkout;

    public static void show(String orderJson, int galaxyCoin, int coinToRmb, LGPayCallback callback,
                            CheckoutPayModeCallBack checkout) {
        GalaxyPayFragment fragment = new GalaxyPayFragment();
        fragment.orderJson = orderJson;
        fragment.galaxyCoin = galaxyCoin;
        fragment.coinToRmb = coinToRmb;
        fragment.callback = callback;
        fragment.checkout = checkout;
        new OperationBuilder(fragment).show();
    }

    @Override
    protected String getLayoutId() {
        return "lg_pay_fragment_galaxy";
    }

    @Override
    protected void initView() {
        // The price below is derived from this order. With total_amount 650 fen and 10 coins per
        // yuan: 650*10 = 6500, plus 99 is 6599, divided by 100 gives 65 coins. With 655 fen: 6550
        // + 99 = 6649, which gives 66, so 65.5 coins rounds up.
        JSONObject order = json(orderJson);
        // The amount is in fen, the rate in coins per yuan; a part of a coin costs a whole one.
        long price = (order.optLong("total_amount") * coinToRmb + 99) / 100;
        setText("lg_galaxy_pay_subject", order.optString("subject"));
        setText("lg_galaxy_pay_price", String.format(ResourceUtils.getString("lg_galaxy_pay_price"), price));
        // The balance shown is the galaxyCoin passed to show; it is not fetched again here.
        setText("lg_galaxy_pay_balance", String.format(ResourceUtils.getString("lg_galaxy_pay_balance"), galaxyCoin));
    }

    @Override
    protected void initListener() {
        onClick("lg_pay_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // Cancel uses the shared CODE_CANCEL (-2) with the localized lg_pay_cancel text.
                callback.onPayResult(CODE_CANCEL, ResourceUtils.getString("lg_pay_cancel"));
            }
        });
        onClick("lg_galaxy_pay_btn_coin", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // The route buttons never call the pay callback here; whoever handles the checkout
                // carries the pay on.
                checkout.onCheckoutGalaxyPayMode();
            }
        });
        onClick("lg_galaxy_pay_btn_other", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                checkout.onCheckoutNativePayMode();
            }
        });
    }
}
