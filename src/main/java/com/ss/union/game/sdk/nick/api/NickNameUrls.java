/*
 * Relative server paths for saving a new nickname and for fetching a random one.
 */
package com.ss.union.game.sdk.nick.api;

public class NickNameUrls {
    public static final String UPDATE_NICK_NAME = "/sdk/nickname/update";
    public static final String RANDOM_NICK_NAME = "/sdk/nickname/random";
}
