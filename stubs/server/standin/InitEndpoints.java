// Stand-in server endpoints for init: the device's visitor login and the analytics A/B config.
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InitEndpoints {
    public static void register(final StandInServer server) {
        final Map<String, StandInServer.Account> byDevice = new ConcurrentHashMap<>();
        server.route("/game_sdk/account/visitor_login", request -> {
            String did = request.param("did");
            if (did.isEmpty() || request.param("app_id").isEmpty()) {
                return StandInServer.Answer.error(400, 40001, "缺少参数");
            }
            StandInServer.Account account = byDevice.get(did);
            boolean first = account == null;
            if (first) {
                account = server.newAccount();
                byDevice.put(did, account);
            }
            return StandInServer.Answer.ok(new JSONObject().put("open_id", account.openId).put("token", account.token)
                    .put("is_visitor", account.visitor).put("identity_validated", account.identityValidated)
                    .put("is_adult", account.adult).put("is_first_login", first).put("nick_name", account.nickName)
                    .put("login_type", "visitor"));
        });
        // Each device lands in one of two groups by its id.
        server.route("/applog/abtest_config", request -> {
            String did = request.param("did");
            int group = Math.floorMod(did.hashCode(), 2);
            return StandInServer.Answer.ok(new JSONObject().put("app_id", request.param("app_id"))
                    .put("vid", "ab_" + group).put("pay_button_style", group == 0 ? "red" : "blue"));
        });
    }
}
