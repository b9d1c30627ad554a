/*
 * The game-facing pay service contract. It can ask whether an amount can be paid. It can start a
 * pay from a prepared message or from separate order fields plus a signature. It can build a
 * signature string from those same fields.
 */
package com.ss.union.game.sdk.pay.callback;

/** The game's pay service. Amounts are in fen (cents). */
public interface ILGPayService {
    void queryPaySupport(long amount, LGPaySupportCallback callback);

    void tryPay(String payMessage, LGPayCallback callback);

    void tryPay(String order_no, String subject, long total_amount, String notify_url, String callback_info,
                String activity_id, long timestamp, int version, String sign, LGPayCallback callback);

    String generateSign(String appId, String order_no, String subject, String total_amount, String notify_url,
                        String callback_info, String activity_id, long timestamp, int version, String sign_type,
                        String from);
}
