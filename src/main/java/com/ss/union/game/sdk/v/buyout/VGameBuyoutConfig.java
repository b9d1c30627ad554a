/*
 * Holds what the buyout intercept needs: an Android Context, game name and package, device id,
 * channel and an app log id, assembled through the nested Builder. The Builder collects values
 * with chained with* calls and build() copies them into a new config. After that, setters can
 * change only context, device id, game name and package, so channel and app log id keep the values
 * they were built with.
 */
package com.ss.union.game.sdk.v.buyout;

import android.content.Context;

public final class VGameBuyoutConfig {
  private Context context;
  private String gameName, gamePkg;
  private String did;
  private String channel;
  private String appLogId;

  public String getAppLogId() {
    return appLogId;
  }

  public String getChannel() {
    return channel;
  }

  public Context getContext() {
    return context;
  }

  public String getDid() {
    return did;
  }

  public String getGameName() {
    return gameName;
  }

  public String getGamePkg() {
    return gamePkg;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public void setDid(String did) {
    this.did = did;
  }

  public void setGameName(String gameName) {
    this.gameName = gameName;
  }

  public void setGamePkg(String gamePkg) {
    this.gamePkg = gamePkg;
  }

  public static final class Builder {

    private Context context;
    private String gameName, gamePkg;
    /**
     * Used when withChannel is never called; withChannel(null) replaces it with null.
     */
    private String channel = "normal";
    private String did;
    private String appLogId;

    public Builder withContext(Context context) {
      this.context = context;
      return this;
    }

    public Builder withDid(String did) {
      this.did = did;
      return this;
    }

    /**
     * Each call makes a fresh config, so one Builder can produce several independent configs; the
     * Context is shared by reference, not copied.
     */
    public VGameBuyoutConfig build() {
      VGameBuyoutConfig config = new VGameBuyoutConfig();
      config.context = this.context;
      config.did = this.did;
      config.gameName = this.gameName;
      config.gamePkg = this.gamePkg;
      config.channel = this.channel;
      config.appLogId = this.appLogId;
      return config;
    }

    public Builder withGameName(String gameName) {
      this.gameName = gameName;
      return this;
    }

    public Builder withGamePkg(String gamePkg) {
      this.gamePkg = gamePkg;
      return this;
    }

    public Builder withChannel(String channel) {
      this.channel = channel;
      return this;
    }

    public Builder withAppLogId(String appLogId) {
      this.appLogId = appLogId;
      return this;
    }
  }

}
