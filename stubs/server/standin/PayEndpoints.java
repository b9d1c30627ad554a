// Stand-in server endpoints for pay: support for an amount, orders, galaxy-coin support and pay.
// Amounts in fen. Account extras: "age" and "month_paid" (a verified minor's limits), "galaxy_coin"
// (the balance, 0 unless a test sets it). Messages are signed with the app's key in PAY_KEYS.
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayEndpoints {
    public static final Map<String, String> PAY_KEYS = new ConcurrentHashMap<>();
    static final int COIN_TO_RMB = 10; // coins per yuan
    private static final String[] SIGNED = {"activity_id", "callback_info", "extra", "notify_url", "open_id",
            "order_no", "subject", "timestamp", "total_amount", "version"};

    public static void register(final StandInServer server) {
        final AtomicInteger orders = new AtomicInteger();
        server.route("/sdk/pay/support", request -> {
            StandInServer.Account account = server.account(request, "token");
            StandInServer.Answer refusal = refusal(account, Long.parseLong(request.param("amount")));
            return refusal != null ? refusal : answer(0, "支持支付", new JSONObject());
        });
        server.route("/sdk/pay/create_order", request -> {
            StandInServer.Account account = server.account(request, "token");
            JSONObject message = new JSONObject(request.param("pay_message"));
            StandInServer.Answer refusal = checkMessage(request, account, message);
            if (refusal != null) {
                return refusal;
            }
            String orderId = "LG" + System.currentTimeMillis() + orders.incrementAndGet();
            return answer(0, "success", new JSONObject().put("order_id", orderId)
                    .put("order_no", message.optString("order_no")).put("pay_params", new JSONObject()
                            .put("order_id", orderId).put("subject", message.optString("subject"))
                            .put("total_amount", message.optLong("total_amount")).toString()));
        });
        server.route("/sdk/pay/galaxy/support", request -> {
            StandInServer.Account account = server.account(request, "token");
            if (account == null) {
                return answer(101, "登录态无效", null);
            }
            return answer(0, "success", new JSONObject()
                    .put("galaxy_coin", account.extra.optInt("galaxy_coin")).put("coin_to_rmb", COIN_TO_RMB));
        });
        server.route("/sdk/pay/galaxy/pay", request -> {
            StandInServer.Account account = server.account(request, "token");
            JSONObject message = new JSONObject(request.param("pay_message"));
            StandInServer.Answer refusal = checkMessage(request, account, message);
            if (refusal != null) {
                return refusal;
            }
            long amount = message.optLong("total_amount");
            long price = (amount * COIN_TO_RMB + 99) / 100;
            synchronized (account) {
                long balance = account.extra.optLong("galaxy_coin");
                if (balance < price) {
                    return answer(62001, "小鱼币余额不足，未支付", null);
                }
                account.extra.put("galaxy_coin", balance - price)
                        .put("month_paid", account.extra.optLong("month_paid") + amount);
            }
            return answer(0, "支付成功", null);
        });
    }

    /** Why a pay message can't be paid (account, sign, a minor's limit), or null. */
    private static StandInServer.Answer checkMessage(StandInServer.Request request, StandInServer.Account account,
                                                     JSONObject message) throws Exception {
        String key = PAY_KEYS.get(request.param("app_id"));
        if (account != null && (key == null || !sign(message, key).equals(message.optString("sign"))
                || !account.openId.equals(message.optString("open_id")))) {
            return answer(40002, "签名校验失败", null);
        }
        return refusal(account, message.optLong("total_amount"));
    }

    /** Under 8 no pay (61002); 8 to 16: 50 yuan a time (61003), 200 a month (61004); 16 to 18: 100, 400. */
    private static StandInServer.Answer refusal(StandInServer.Account account, long amount) throws Exception {
        if (account == null) {
            return answer(101, "登录态无效", null);
        }
        if (!account.identityValidated || account.adult) {
            return null;
        }
        int age = account.extra.optInt("age");
        if (age < 8) {
            return answer(61002, "未满8周岁的用户不能充值", null);
        }
        long single = age < 16 ? 5000 : 10000;
        if (amount > single) {
            return answer(61003, "单次充值不能超过" + single / 100 + "元", null);
        }
        long month = single * 4;
        if (account.extra.optLong("month_paid") + amount > month) {
            return answer(61004, "每月累计充值不能超过" + month / 100 + "元", null);
        }
        return null;
    }

    /** As PaySignHelper signs. */
    private static String sign(JSONObject message, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String field : SIGNED) {
            String value = message.optString(field);
            if (!value.isEmpty()) {
                text.append(field).append('=').append(value).append('&');
            }
        }
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(
                text.append("key=").append(key).toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b));
        }
        return sign.toString();
    }

    private static StandInServer.Answer answer(int code, String message, JSONObject data) throws Exception {
        return StandInServer.Answer.json(200, new JSONObject().put("code", code).put("message", message).put("data", data));
    }
}
