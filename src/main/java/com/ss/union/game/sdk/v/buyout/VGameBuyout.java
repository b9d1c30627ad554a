/*
 * Builds a buyout config from the app's context, app name and package, and hands it to the
 * BuyoutIntercept singleton before starting BuyoutSetup. The second method only opens the dialog
 * that toggles the stored intercept switch.
 */
package com.ss.union.game.sdk.v.buyout;

import ad.BuyoutLog;

import android.content.Context;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.v.buyout.intercept.BuyoutIntercept;
import com.ss.union.game.sdk.v.buyout.setup.BuyoutSetup;

public final class VGameBuyout {
  /**
   * 使用默认配置初始化防刷提示SDK
   */
  public static void simpleInitBuyoutSDK(Context context) {
    BuyoutLog.log("LGSDKCore init success, init buyout SDK now.");
    VGameBuyoutConfig gameBuyoutConfig = new VGameBuyoutConfig.Builder()
            .withContext(context)
            .withGameName(ConfigManager.AppConfig.appName())
            .withGamePkg(context.getPackageName())
            .build();
    // Init ignores repeat calls and configs without a context or package, and setup then starts
    // either way.
    BuyoutIntercept.getInstance().init(gameBuyoutConfig);
    BuyoutSetup.start();
  }

  public static void switchBuyoutIntercept() {
    BuyoutIntercept.getInstance().showAntiBrushSwitch();
  }
}
