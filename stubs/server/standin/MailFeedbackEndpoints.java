// Stand-in for the SDK server's mail and user feedback endpoints. Mails are kept per account (a
// test seeds them with addMail) and signed with the server's private key, whose public half the
// SDK holds in CheckSignUtils. Feedback: the types, threads per account (a submit makes one with
// the support desk's first reply, unread), replies, helpful marks, and uploaded pictures, which it
// stores and serves at the URLs it answers.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer.Account;
import standin.StandInServer.Answer;
import standin.StandInServer.Request;

public class MailFeedbackEndpoints {
    private static final String PRIVATE_KEY = "MEECAQAwEwYHKoZIzj0CAQYIKoZIzj0DAQcEJzAlAgEBBCBMH/6ZlpOXzPjuK4sM55vCdTDc/HgToGgWH8peVyh74w==";
    private static final String FEEDBACK = "/game/sdk/feedback/";
    private static final String[] TYPES = {"游戏问题", "充值问题", "账号问题", "意见建议"};
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    interface ThreadEndpoint {
        Answer handle(Request request, JSONObject thread) throws Exception;
    }

    public static void register(StandInServer server) {
        server.route("/game/sdk/mail/fetch", r -> {
            Account account = server.account(r, "login_token");
            if (account == null) {
                return refuseLogin();
            }
            JSONArray mails = new JSONArray();
            JSONArray all = list(account, "mails");
            for (int i = 0; i < all.length(); i++) {
                if (!all.getJSONObject(i).has("acked")) {
                    mails.put(all.getJSONObject(i));
                }
            }
            // Compact, with "sign" after "mails": the SDK cuts the signed text out of the raw body.
            String text = mails.toString();
            return Answer.text(200, "{\"code\":0,\"message\":\"success\",\"data\":{\"mails\":" + text
                    + ",\"sign\":\"" + sign(text) + "\"}}");
        });
        server.route("/game/sdk/mail/ack", r -> {
            Account account = server.account(r, "login_token");
            if (account == null) {
                return refuseLogin();
            }
            JSONArray ids = new JSONArray(r.param("mail_ids"));
            JSONArray acked = new JSONArray();
            JSONArray all = list(account, "mails");
            for (int i = 0; i < ids.length(); i++) {
                for (int j = 0; j < all.length(); j++) {
                    if (all.getJSONObject(j).getInt("id") == ids.getInt(i)) {
                        all.getJSONObject(j).put("acked", true);
                        acked.put(ids.getInt(i));
                    }
                }
            }
            String text = acked.toString();
            return Answer.ok(new JSONObject().put("mail_ids", text).put("sign", sign(text)));
        });

        server.route(FEEDBACK + "types", r -> {
            JSONArray types = new JSONArray();
            for (int i = 0; i < TYPES.length; i++) {
                types.put(new JSONObject().put("id", i + 1).put("name", TYPES[i]));
            }
            return Answer.json(200, new JSONObject().put("code", 0).put("message", "success").put("data", types));
        });
        server.route(FEEDBACK + "submit", r -> {
            Account account = server.account(r, "login_token");
            if (account == null) {
                return refuseLogin();
            }
            int id = NEXT_ID.getAndIncrement();
            JSONObject firstReply = new JSONObject().put("content", "您的反馈已收到，我们会尽快处理").put("from_user", false);
            list(account, "feedback_threads").put(new JSONObject().put("id", id).put("type", r.param("feedback_type_name"))
                    .put("content", r.param("content")).put("mobile", r.param("mobile_phone"))
                    .put("images", r.param("images")).put("replies", new JSONArray().put(firstReply)).put("unread_count", 1));
            return Answer.ok(new JSONObject().put("thread_id", id));
        });
        server.route(FEEDBACK + "status", r -> {
            Account account = server.account(r, "login_token");
            if (account == null) {
                return refuseLogin();
            }
            JSONArray threads = list(account, "feedback_threads");
            int unreadThreads = 0;
            int unreadReplies = 0;
            for (int i = 0; i < threads.length(); i++) {
                int unread = threads.getJSONObject(i).getInt("unread_count");
                unreadThreads += unread > 0 ? 1 : 0;
                unreadReplies += unread;
            }
            return Answer.ok(new JSONObject().put("unread_thread_count", unreadThreads).put("unread_reply_count", unreadReplies));
        });
        server.route(FEEDBACK + "threads", r -> {
            Account account = server.account(r, "login_token");
            return account == null ? refuseLogin() : Answer.ok(new JSONObject().put("threads", list(account, "feedback_threads")));
        });
        threadRoute(server, "thread_detail", (r, thread) -> {
            Answer answer = Answer.ok(thread);
            thread.put("unread_count", 0);
            return answer;
        });
        threadRoute(server, "mark_helpful", (r, thread) -> {
            thread.put("helpful", Boolean.parseBoolean(r.param("is_helpful")));
            return Answer.ok(new JSONObject());
        });
        threadRoute(server, "reply", (r, thread) -> {
            thread.getJSONArray("replies").put(new JSONObject().put("content", r.param("content"))
                    .put("images", r.param("images")).put("from_user", true));
            return Answer.ok(new JSONObject());
        });
        server.route(FEEDBACK + "upload_images", r -> {
            if (server.account(r, "login_token") == null) {
                return refuseLogin();
            }
            JSONArray urls = new JSONArray();
            List<byte[]> files = r.files.get("images");
            for (int i = 0; files != null && i < files.size(); i++) {
                final byte[] picture = files.get(i);
                String path = FEEDBACK + "image/" + NEXT_ID.getAndIncrement();
                server.route(path, q -> new Answer(200, "application/octet-stream", picture));
                urls.put(new JSONObject().put("url", server.baseUrl() + path));
            }
            return Answer.json(200, new JSONObject().put("code", 0).put("message", "success").put("data", urls));
        });
    }

    /** Seeds a mail for the account; returns its id. */
    public static int addMail(Account account, String title, String content) throws Exception {
        int id = NEXT_ID.getAndIncrement();
        list(account, "mails").put(new JSONObject().put("id", id).put("title", title).put("content", content));
        return id;
    }

    /** The server's signature of the text: SHA256withECDSA, hex. */
    public static String sign(String text) throws Exception {
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(signer.sign());
    }

    private static void threadRoute(StandInServer server, String name, ThreadEndpoint endpoint) {
        server.route(FEEDBACK + name, r -> {
            Account account = server.account(r, "login_token");
            if (account == null) {
                return refuseLogin();
            }
            JSONArray threads = list(account, "feedback_threads");
            for (int i = 0; i < threads.length(); i++) {
                if (r.param("thread_id").equals(threads.getJSONObject(i).optString("id"))) {
                    return endpoint.handle(r, threads.getJSONObject(i));
                }
            }
            return Answer.error(200, 404, "反馈不存在");
        });
    }

    private static JSONArray list(Account account, String key) throws Exception {
        JSONArray array = account.extra.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            account.extra.put(key, array);
        }
        return array;
    }

    /** Refusals are HTTP 200 with the server's code and message. */
    private static Answer refuseLogin() throws Exception {
        return Answer.error(200, 401, "登录已失效，请重新登录");
    }
}
