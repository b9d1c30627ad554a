/*
 * Handles the user's choice between the two pay modes offered after a galaxy support query. It
 * reuses the order JSON and result callback held by the GalaxySupportCallback it is built with.
 * Picking galaxy sends the order straight to PayRequester.galaxyPay. Picking native reads the app
 * id, open id, login token and device id at that moment and hands them to the service's native
 * order path.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.pay.callback.CheckoutPayModeCallBack;
import com.ss.union.game.sdk.pay.net.PayRequester;

class CheckoutModeCallback implements CheckoutPayModeCallBack {

    final GalaxySupportCallback supportCallback;

    CheckoutModeCallback(GalaxySupportCallback callback) {
        this.supportCallback = callback;
    }

    @Override
    public void onCheckoutGalaxyPayMode() {
        LogUtils.log("pay queryGalaxyPaySupport onCheckoutGalaxyPayMode");
        PayRequester.galaxyPay(supportCallback.orderJson, supportCallback.callback);
    }

    @Override
    public void onCheckoutNativePayMode() {
        LogUtils.log("pay queryGalaxyPaySupport onCheckoutNativePayMode");
        String appID = AppIdManager.lgAppID();
        String openId = LGAccountDataUtil.getCurrentUserOpenId();
        String token = LGAccountDataUtil.getLoginToken();
        String did = AppLogManager.getInstance().getDid();
        supportCallback.service.checkoutNativePayMode(appID, openId, token, did, supportCallback.orderJson, supportCallback.callback);
    }
}
