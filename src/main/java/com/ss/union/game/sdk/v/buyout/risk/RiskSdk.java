package com.ss.union.game.sdk.v.buyout.risk;

import android.content.Context;

/**
 * 封装防刷提示sdk
 */
public interface RiskSdk {
  /**
   * Called once, before setRiskListener and setConfig.
   */
  void init(Context context);

  void setRiskListener(RiskCallback callback);

  /**
   * Takes a config string that arrives after init, replacing the one used at init.
   */
  void setConfig(String config);
}
