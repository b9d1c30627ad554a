package com.ss.union.game.sdk.core.base.constant;

/** Paths on the configured server (CoreNetClient puts the settings' server_url before them). */
public class CoreUrls {
    public static class Account {
        public static final String VISITOR_LOGIN = "/game_sdk/account/visitor_login";
    }

    public static class RealName {
        public static final String URL_GET_ANTI_ADDICTION_INFO = "/game_sdk/anti_addiction/info";
        public static final String URL_REAL_NAME = "/game_sdk/real_name/verify";
    }
}
