package com.ss.union.game.sdk.core.base.config;

/** Local switches, set from the settings file when it is read. */
public class LocalConfigManager {
    public static boolean canTriggerCrash = false;
}
