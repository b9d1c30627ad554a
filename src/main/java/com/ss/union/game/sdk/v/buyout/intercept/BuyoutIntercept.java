/*
 * Singleton that connects a risk detection SDK to a reminder screen. init checks the config,
 * starts tracking, requests remote config, creates the AntiPluginRiskSdk and registers risk and
 * foreground listeners. Each risk callback is either swallowed when the stored intercept switch is
 * on, or passed to onRisk. onRisk reports the first risk once and, for code 100, marks the risk as
 * triggered. The reminder opens only while both the triggered flag and the foreground flag are
 * true, so a risk seen in the background shows on the next return to the foreground.
 */
package com.ss.union.game.sdk.v.buyout.intercept;

import ad.BuyoutLog;
import ad.BuyoutTracker;
import ad.ConfigFetcher;
import ad.ConfigResponse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.playgame.buyoutsdk.ui.RemindActivity;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.v.buyout.VGameBuyoutConfig;
import com.ss.union.game.sdk.v.buyout.risk.AntiPluginRiskSdk;
import com.ss.union.game.sdk.v.buyout.risk.RiskCallback;
import com.ss.union.game.sdk.v.buyout.risk.RiskSdk;

public class BuyoutIntercept {

  // private required
  private BuyoutIntercept() {
  }

  /**
   * Read by isInterceptEnabled, where true suppresses reminders; the dialog writes false for its
   * enable button and true for disable.
   */
  public static final String INTERCEPT_KEY = "key_demo_buyout_intercept";

  /**
   * Set only at the end of a successful init, so a call rejected by validation can be retried.
   */
  private boolean initialized = false;

  // 防刷提示SDK
  private RiskSdk riskSdk;

  /**
   * Makes only the first risk callback reach the tracker, whatever its code.
   */
  private boolean riskReported = false;

  /**
   * Starts true, so a risk that arrives before any lifecycle event can show the reminder at once.
   */
  private boolean foreground = true;

  /**
   * Set when code 100 arrives and never cleared, so every later return to the foreground reopens
   * the reminder.
   */
  private boolean riskTriggered = false;

  public static BuyoutIntercept getInstance() {
    return Holder.INSTANCE;
  }

  private static class Holder {
    private static final BuyoutIntercept INSTANCE = new BuyoutIntercept();
  }

  public static void showAntiBrushSwitch() {
    new AlertDialog.Builder(ActivityUtils.getTopActivity())
        .setMessage("防刷提示开关")
        .setPositiveButton("开启", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            SPUtils.getInstance().put(INTERCEPT_KEY, false);
            ToastUtils.getInstance().toast("已开启防刷提示");
          }
        })
        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            SPUtils.getInstance().put(INTERCEPT_KEY, true);
            ToastUtils.getInstance().toast("已关闭防刷提示");
          }
        }).show();
  }

  public void init(VGameBuyoutConfig config) {
    if (initialized) {
      BuyoutLog.log("请勿重复初始化！");
      return;
    }

    if (!isConfigValid(config)) {
      BuyoutLog.log("参数异常，初始化失败！！！");
      return;
    }
    BuyoutTracker.init(config.getGamePkg(), config.getGameName());

    // If the response arrives before riskSdk is assigned below, the null check drops it instead of
    // failing.
    ConfigFetcher.fetch(new ConfigFetcher.Callback() {
      @Override
      public void onSuccess(ConfigResponse config) {
        if (riskSdk != null) {
          riskSdk.setConfig(config.getData().getConfig());
        }
      }
    });

    riskSdk = new AntiPluginRiskSdk();
    riskSdk.init(config.getContext());

    riskSdk.setRiskListener(new RiskCallback() {
      @Override
      public void onRiskReceived(int riskCode, int subRiskCode, int limitType, int affectType) {
        // Interception can be on only for the demo package; for any other package, every risk goes
        // to onRisk.
        if (isInterceptEnabled(config.getGamePkg())) {
          BuyoutLog.log("intercept risk. riskCode = " + riskCode);
        } else {
          onRisk(riskCode, subRiskCode, limitType, affectType);
        }
      }
    });

    ActivityUtils.registerForegroundListener(new ActivityUtils.ForegroundListener() {
      @Override
      public void onForeground(Activity activity) {
        foreground = true;
        showRemindIfNeeded();
      }

      @Override
      public void onBackground() {
        foreground = false;
      }
    });

    initialized = true;
  }

  /**
   * Game name may be null; only the context and a non-empty package are required.
   */
  private boolean isConfigValid(VGameBuyoutConfig config) {
    return config.getContext() != null && !TextUtils.isEmpty(config.getGamePkg());
  }

  private void onRisk(int riskCode, int subRiskCode, int limitType, int affectType) {
    if (!riskReported) {
      riskReported = true;
      reportRisk(riskCode, subRiskCode, limitType, affectType);
    }

    // riskCode: 100 弹出游戏防刷弹窗
    if (riskCode == 100) {
      riskTriggered = true;
      showRemindIfNeeded();
    }
  }

  /**
   * Any code other than 100 is reported as "mmy", so the tracker sees only these two labels.
   */
  private void reportRisk(int riskCode, int subRiskCode, int limitType, int affectType) {
    if (riskCode == 100) {
      BuyoutTracker.report("not_mmy", affectType);
    } else {
      BuyoutTracker.report("mmy", affectType);
    }
  }

  private void showRemindIfNeeded() {
    if (riskTriggered && foreground) {
      RemindActivity.startRemindActivity(GlobalApplicationUtils.getContext(), 0, 0);
    }
  }

  private boolean isInterceptEnabled(String pkg) {
    if ("com.ss.union.VSdkDemo".equals(pkg)) {
      // Defaults to true, so the demo package shows no reminders until the dialog's enable button
      // writes false.
      return SPUtils.getInstance().getBoolean(INTERCEPT_KEY, true);
    }
    return false;
  }
}
