package com.ss.union.game.sdk.mail.api;

/** Paths on the configured server (CoreNetClient resolves them). */
public class MailUrls {
    public static final String FETCH_MAILS = "/game/sdk/mail/fetch";
    public static final String ACK_MAILS = "/game/sdk/mail/ack";
}
