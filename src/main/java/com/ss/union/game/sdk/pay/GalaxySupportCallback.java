/*
 * Receives the answer to a galaxy pay support query and holds the service, order JSON and result
 * callback for the rest of that pay flow. On support it shows the galaxy pay screen with the coin
 * amount and rate. It passes itself to both the result forwarder and the mode chooser, so both
 * reach the same order and callback. On failure it logs the query's code and falls back to the
 * native order path with freshly read login credentials, so the pay goes on instead of ending with
 * that code.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPayGalaxySupportCallback;
import com.ss.union.game.sdk.pay.fragment.GalaxyPayFragment;

class GalaxySupportCallback implements LGPayGalaxySupportCallback {
    final PayServiceImpl service;
    final String orderJson;
    final LGPayCallback callback;

    GalaxySupportCallback(PayServiceImpl service, String payMessage, LGPayCallback callback) {
        this.service = service;
        this.orderJson = payMessage;
        this.callback = callback;
    }

    @Override
    public void onSupport(int galaxyCoin, int coinToRmb) {
        LogUtils.log("pay queryGalaxyPaySupport success money " + galaxyCoin + " cost " + coinToRmb);
        GalaxyPayFragment.show(orderJson, galaxyCoin, coinToRmb, new GalaxyPayCallback(this), new CheckoutModeCallback(this));
    }

    @Override
    public void onResponse(int code, String msg) {
        LogUtils.log("pay queryGalaxyPaySupport failure code " + code + " msg " + msg);
        String appID = AppIdManager.lgAppID();
        String openId = LGAccountDataUtil.getCurrentUserOpenId();
        String token = LGAccountDataUtil.getLoginToken();
        String did = AppLogManager.getInstance().getDid();
        service.checkoutNativePayMode(appID, openId, token, did, orderJson, callback);
    }
}
