/*
 * One callback that hands over four integer risk codes at once.
 */
package com.ss.union.game.sdk.v.buyout.risk;

/**
 * 防刷提示sdk的风险回调
 */
public interface RiskCallback {
  void onRiskReceived(int riskCode, int subRiskCode, int limitType, int affectType);
}
