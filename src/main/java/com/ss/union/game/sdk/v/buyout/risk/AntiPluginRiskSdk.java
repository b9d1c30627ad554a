/*
 * Adapts the APManager library to the RiskSdk interface. init configures APManager with locally
 * stored settings. setRiskListener logs each received risk and forwards it to the given callback.
 * setConfig pushes a config string fetched later to the manager.
 */
package com.ss.union.game.sdk.v.buyout.risk;

import ad.BuyoutLog;
import ad.BuyoutSettings;

import android.content.Context;

import com.bytedance.game.antiplugin.APConfig;
import com.bytedance.game.antiplugin.APManager;
import com.bytedance.game.antiplugin.RiskListener;

public final class AntiPluginRiskSdk implements RiskSdk {
  @Override
  public void init(Context context) {
    APManager.init(context,
        new APConfig.Builder()
            .setApplication("")
            .setChannel("")
            .setDeviceId("")
            .setInstallId("")
            .setUserId("")
            .setConfig(BuyoutSettings.getInstance().getConfig())
            .setRegionType(100)
            .build());
    APManager.getInstance();
  }

  @Override
  public void setRiskListener(RiskCallback callback) {
    // With no APManager instance, the listener is not registered and no risk ever reaches the
    // callback.
    APManager instance = APManager.getInstance();
    if (instance != null) {
      instance.setListener(new RiskListener() {
        @Override
        public int receive(int riskCode, int subRiskCode, int limitType, int affectType) {
          BuyoutLog.log("收到SDK数据：" + riskCode + "; " + subRiskCode + "; " + limitType + "；" + affectType);
          callback.onRiskReceived(riskCode, subRiskCode, limitType, affectType);
          // Returns 0 to the library no matter what the callback did.
          return 0;
        }
      });
    }
  }

  @Override
  public void setConfig(String config) {
    APManager instance = APManager.getInstance();
    if (instance != null) {
      instance.setConfig(config);
    }
  }
}
