/*
 * Logs the galaxy pay screen's result code and message, then forwards them to the pay callback
 * stored in the GalaxySupportCallback, so the caller's own wrapper still logs, reports and
 * delivers the result.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

class GalaxyPayCallback implements LGPayCallback {
    final GalaxySupportCallback supportCallback;

    GalaxyPayCallback(GalaxySupportCallback supportCallback) {
        this.supportCallback = supportCallback;
    }

    @Override
    public void onPayResult(int code, String msg) {
        LogUtils.log("pay GalaxyPayFragment onPayResult code " + code + " msg " + msg);
        supportCallback.callback.onPayResult(code, msg);
    }
}
