// Stand-in for the game's servers (the SDK server and the passport): one small HTTP server on
// com.sun.net.httpserver with in-memory state. Every answer is computed from the request and that
// state. Tests and the example start it in the same JVM on 127.0.0.1 (start() takes port 0, or the
// port the game's settings name); it also runs alone:
// java -cp <test classes>:<android-all jar> standin.StandInServer [port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    /** One endpoint: what it answers to a request. */
    public interface Endpoint {
        Answer handle(Request request) throws Exception;
    }

    /** A request: its method, path, query and form (or multipart) fields, and uploaded files. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<byte[]>> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** An answer: the HTTP status, the content type and the body. */
    public static class Answer {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(int status, JSONObject body) {
            return text(status, body.toString());
        }

        /** A JSON answer whose exact text the caller chose (for signed bodies). */
        public static Answer text(int status, String json) {
            return new Answer(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        /** 200 with {"code":0,"message":"success","data":data}. */
        public static Answer ok(JSONObject data) throws Exception {
            return json(200, new JSONObject().put("code", 0).put("message", "success").put("data", data));
        }

        /** A refusal: the HTTP status and {"code":code,"message":message}. */
        public static Answer error(int status, int code, String message) throws Exception {
            return json(status, new JSONObject().put("code", code).put("message", message));
        }
    }

    /** An account the server knows, by open id. */
    public static class Account {
        public final String openId;
        public final String token;
        public boolean visitor = true;
        public boolean identityValidated;
        public boolean adult;
        public String nickName = "";
        public String mobile = "";
        public final JSONObject extra = new JSONObject();

        public Account(String openId, String token) {
            this.openId = openId;
            this.token = token;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Each request's path, in order, for tests that check what was sent. */
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final HttpServer server;
    private int nextAccount = 1;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        PayEndpoints.register(this);
        RealNameEndpoints.register(this);
        BuyoutEndpoints.register(this);
        MailFeedbackEndpoints.register(this);
        InitEndpoints.register(this);
        AccountEndpoints.register(this);
        server.start();
    }

    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes a new account with a fresh open id and token. */
    public synchronized Account newAccount() {
        int n = nextAccount++;
        Account account = new Account("open_" + n, "token_" + n + "_" + Long.toHexString(System.nanoTime()));
        accounts.put(account.openId, account);
        return account;
    }

    /** The account whose open id and token the request carries, or null. */
    public Account account(Request request, String tokenKey) {
        Account account = accounts.get(request.param("open_id"));
        return account != null && account.token.equals(request.param(tokenKey)) ? account : null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = parse(exchange);
            requests.add(request.path);
            Endpoint endpoint = endpoints.get(request.path);
            answer = endpoint == null ? Answer.error(404, 404, "no such endpoint") : endpoint.handle(request);
        } catch (Exception e) {
            answer = Answer.text(500, "{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Date", format.format(new Date()));
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toByteArray();
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                request.files.computeIfAbsent(name, k -> new ArrayList<>()).add(content.getBytes(StandardCharsets.ISO_8859_1));
                request.fileNames.put(name + "#" + request.files.get(name).size(), fileName);
            }
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + server.baseUrl());
    }
}
