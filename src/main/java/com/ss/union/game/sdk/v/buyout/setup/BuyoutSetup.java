package com.ss.union.game.sdk.v.buyout.setup;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveManager;

/**
 * Starts what the buyout module needs beside the intercept: the keep-alive link with the host.
 */
public final class BuyoutSetup {
  public static void start() {
    KeepAliveManager.getInstance(GlobalApplicationUtils.getContext()).ensureConnected();
  }
}
