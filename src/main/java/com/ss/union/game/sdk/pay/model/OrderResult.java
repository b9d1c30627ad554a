package com.ss.union.game.sdk.pay.model;

/** An order the server made: its id, the game's order no, and the params the cashier pays with (JSON). */
public class OrderResult {
    public String orderId;
    public String orderNo;
    public String payParams;
}
