// Stand-in for the anti-plugin risk SDK's listener: hears each risk found.
package com.bytedance.game.antiplugin;

public interface RiskListener {
    int receive(int riskCode, int subRiskCode, int limitType, int affectType);
}
