// Stand-in for the passport's one-key ticket exchange and the SDK server's account endpoints:
// the phone login (log in, bind a visitor, switch), random and updated nicknames, and the protocol
// pages the login page links to.
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer.Account;
import standin.StandInServer.Answer;

public class AccountEndpoints {
    private static final String[] NICK_NAMES = {"星河旅人", "追风少年", "月下听雨", "云端漫步", "山海行者", "晨曦微光"};

    public static void register(StandInServer server) {
        Map<String, String> sessions = new ConcurrentHashMap<>();
        // Each protocol page is plain HTML with its title.
        for (String[] page : new String[][]{{"user", "用户协议"}, {"privacy", "隐私政策"}, {"identify", "身份认证协议"}}) {
            byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[1]
                    + "</title></head><body><h1>" + page[1] + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            server.route("/protocol/" + page[0], request -> new Answer(200, "text/html; charset=utf-8", html));
        }
        // The carrier's token is the line number; the passport answers a session for it.
        server.route("/passport/auth/one_login_by_ticket/", request -> {
            String phone = new String(Base64.getUrlDecoder().decode(request.param("token")), StandardCharsets.UTF_8)
                    .replaceFirst("^\\+86", "");
            if (!phone.matches("1\\d{10}")) {
                return Answer.error(400, 1002, "无效的凭证");
            }
            String sessionKey = UUID.randomUUID().toString();
            sessions.put(sessionKey, phone);
            return Answer.ok(new JSONObject().put("session_key", sessionKey));
        });
        // 1 log in, 2 bind the current account, 3 switch.
        server.route("/sdk/account/phone_login", request -> {
            String phone = sessions.get(request.param("session_key"));
            if (phone == null) {
                return Answer.error(401, 40101, "登录已失效，请重新登录");
            }
            Account owner = null;
            for (Account account : server.accounts.values()) {
                owner = !account.visitor && phone.equals(account.mobile) ? account : owner;
            }
            boolean created = false;
            if ("2".equals(request.param("login_type"))) {
                Account current = server.account(request, "token");
                if (current == null) {
                    return Answer.error(401, 40102, "帐号未登录");
                }
                if (owner != null && owner != current) {
                    return Answer.error(400, 40103, "该手机号已绑定其他帐号");
                }
                owner = current;
            } else if (owner == null) {
                owner = server.newAccount();
                created = true;
            }
            owner.visitor = false;
            owner.mobile = phone;
            return Answer.ok(new JSONObject().put("open_id", owner.openId).put("token", owner.token)
                    .put("is_visitor", false).put("identity_validated", owner.identityValidated)
                    .put("is_adult", owner.adult).put("is_first_login", created).put("nick_name", owner.nickName)
                    .put("mobile", phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")));
        });
        Random random = new Random();
        server.route("/sdk/nickname/random", request -> server.account(request, "token") == null
                ? Answer.error(401, 40102, "帐号未登录")
                : Answer.ok(new JSONObject().put("nickname", NICK_NAMES[random.nextInt(NICK_NAMES.length)])));
        server.route("/sdk/nickname/update", request -> {
            Account account = server.account(request, "token");
            String nickName = request.param("nickname").trim();
            if (account == null || nickName.isEmpty()) {
                return account == null ? Answer.error(401, 40102, "帐号未登录") : Answer.error(400, 40104, "昵称不能为空");
            }
            account.nickName = nickName;
            return Answer.ok(new JSONObject().put("nickname", nickName));
        });
    }
}
