/*
 * Every request, on any path, goes through one synchronized handler, which merges query and
 * form-body fields (body wins on a repeated key) and dispatches on the path; on /sdk/api it parses
 * the JSON of field data and picks a branch by its action. Each login, register or quick register
 * mints a random 32-hex session id and token, maps both to the user name and sets the sp_session
 * cookie. Later actions find the caller by that cookie, or else by the username in the request. An
 * oauth_login parks its session under the device id, and the next combine_sdk_login from that
 * device takes it and resets the cookie to it. An SMS code is consumed by its first correct use.
 * Orders from /sdk/api and from /gm/api, where order.create finds the user by login token instead,
 * are appended to one list that pay_status_query scans for the caller's latest.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the product's back end (the sp SDK account/pay server and the gm88 order API),
 * for the tests and the README start command. Plain and in memory, on 127.0.0.1: accounts,
 * sessions (cookie {@code sp_session}), SMS codes, real names and orders live only as long as it
 * runs. Billing answers unpaid. The {@code config} of the sdk_config answer comes from a JSON file
 * (default {@value #DEFAULT_CONFIG}); its keys {@code notice}, {@code third_pay},
 * {@code is_holiday} and {@code server_list} are the server's own and are not sent there.
 */
public class BackendStub {
    static final String DEFAULT_CONFIG = "stubs/server/backend-config.json";
    private static final String COOKIE = "sp_session";
    private static final List<String> SERVER_KEYS = Arrays.asList("notice", "third_pay", "is_holiday", "server_list");
    /** The update package: a small fixed file. */
    private static final byte[] UPDATE_FILE = new byte[4096];

    static {
        for (int i = 0; i < UPDATE_FILE.length; i++) UPDATE_FILE[i] = (byte) (i % 251);
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject config;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();    // by user name
    private final Map<String, String> sessions = new HashMap<>();     // session id -> user name
    private final Map<String, String> tokens = new HashMap<>();       // login token -> user name
    private final Map<String, String> smsCodes = new HashMap<>();     // phone -> code sent
    private final Map<String, String> handovers = new HashMap<>();    // device id -> session of a helper-app login
    private final List<JsonObject> orders = new ArrayList<>();
    private int orderSeq;

    private static class Account {
        String username, password = "", phone = "", idCard = "", realName = "", token = "";
        boolean fresh = true;   // registered and not yet seen by combine_sdk_login
    }

    private BackendStub(int port, JsonObject config) throws IOException {
        this.config = config;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static BackendStub start(int port, String configJsonPath) {
        String path = configJsonPath != null ? configJsonPath : DEFAULT_CONFIG;
        try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            BackendStub stub = new BackendStub(port, JsonParser.parseReader(in).getAsJsonObject());
            log("listening on http://127.0.0.1:" + port + " with " + path);
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live config the sdk_config answer (and notices, pay switch, server list) are built from. */
    public JsonObject config() {
        return config;
    }

    /** The SMS code last sent to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18089, args.length > 1 ? args[1] : null);
    }

    private static void log(String msg) {
        System.out.println("[BackendStub] " + msg);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = form(ex);
            log(ex.getRequestMethod() + " " + path + (form.containsKey("method") ? " " + form.get("method") : ""));
            if (path.equals("/sdk/api")) {
                JsonObject d;
                try {
                    d = JsonParser.parseString(form.getOrDefault("data", "")).getAsJsonObject();
                } catch (RuntimeException e) {
                    json(ex, status(1, "数据格式错误"));
                    return;
                }
                log("  action " + str(d, "action"));
                if ("pay_submit".equals(str(d, "action"))) {
                    html(ex, 200, paySubmit(ex, d));
                } else {
                    json(ex, action(ex, d));
                }
            } else if (path.equals("/sdk/notice")) {
                JsonObject r = new JsonObject();
                r.add("data", config.has("notice") ? config.get("notice").deepCopy() : JsonNull.INSTANCE);
                json(ex, r);
            } else if (path.equals("/sdk/paymsg")) {
                log("  pay report order " + form.get("order_id") + " amount " + form.get("amount"));
                json(ex, status(0, "ok"));
            } else if (path.equals("/sdk/update.apk")) {
                download(ex);
            } else if (path.equals("/gm/api")) {
                json(ex, gmApi(form));
            } else if (path.equals("/gm/serverlist")) {
                JsonObject r = status(0, null);
                r.add("list", config.has("server_list") ? config.get("server_list").deepCopy() : new JsonArray());
                json(ex, r);
            } else if (path.equals("/h5/login")) {
                html(ex, 200, "<h3>账号登录</h3><form method=\"post\"><input name=\"username\" placeholder=\"账号\"/>"
                        + "<input name=\"password\" type=\"password\" placeholder=\"密码\"/><button>登录</button></form>");
            } else if (path.equals("/h5/password")) {
                html(ex, 200, "<h3>找回密码</h3><p>请联系客服找回密码</p>");
            } else if (path.equals("/h5/notice")) {
                JsonObject n = config.has("notice") ? config.getAsJsonObject("notice") : new JsonObject();
                html(ex, 200, "<h3>公告</h3><p>" + escape(str(n, "notice")) + "</p>");
            } else if (path.startsWith("/game/")) {
                html(ex, 200, "<h3>游戏页面</h3><p>" + escape(path) + "</p>");
            } else {
                html(ex, 404, "<p>404</p>");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, status(500, String.valueOf(e)));
        }
    }

    /** The sp actions of /sdk/api: {@code d} is the JSON of the form field {@code data}. */
    private JsonObject action(HttpExchange ex, JsonObject d) {
        String action = str(d, "action");
        Account user = user(ex, d);
        switch (action) {
            case "device_active":
            case "valid_user":
                return status(0, "ok");
            case "sdk_config": {
                JsonObject c = config.deepCopy();
                SERVER_KEYS.forEach(c::remove);
                JsonObject r = status(0, null);
                r.add("config", c);
                return r;
            }
            case "enter_game":
                log("  enter game " + str(d, "username") + " server " + str(d, "_sid") + " role " + str(d, "role")
                        + " level " + str(d, "role_level"));
                return status(0, "ok");
            case "sdk_filter_switch": {
                JsonObject item = new JsonObject();
                item.addProperty("ext1", str(config, "channel_offline"));
                JsonArray items = new JsonArray();
                items.add(item);
                JsonObject r = status(0, null);
                r.add("items", items);
                return r;
            }
            case "sdk_pay_switch": {
                JsonObject r = status(0, null);
                r.addProperty("bool", config.has("third_pay") && config.get("third_pay").getAsBoolean());
                return r;
            }
            case "quick_register": {
                String name;
                do {
                    name = "sp" + (1000000 + random.nextInt(9000000));
                } while (accounts.containsKey(name));
                Account a = create(name, code(8, "abcdefghjkmnpqrstuvwxyz23456789"));
                JsonObject r = login(ex, a, "注册成功");
                r.addProperty("password", a.password);
                return r;
            }
            case "register": {
                String name = str(d, "username"), password = str(d, "password");
                if (name.isEmpty() || password.isEmpty()) return status(1, "用户名或密码不能为空");
                if (accounts.containsKey(name)) return status(1, "该用户名已被注册");
                return login(ex, create(name, password), "注册成功");
            }
            case "login": {
                Account a = accounts.get(str(d, "username"));
                if (a == null) return status(-1, "用户名有误,该账号不存在");
                if (a.password.isEmpty() || !a.password.equals(str(d, "password"))) return status(-5, "密码错误,请重新输入");
                return login(ex, a, "登录成功");
            }
            case "user_login": {
                Account a = accounts.get(str(d, "username"));
                return a == null ? status(-1, "账号信息已过期") : login(ex, a, "登录成功");
            }
            case "oauth_login": {   // the QQ/WeChat helper app logs in for the game on the same device
                String name = str(d, "username");
                JsonObject r = login(ex, accounts.containsKey(name) ? accounts.get(name) : create(name, ""), "登录成功");
                handovers.put(str(d, "device_id"), str(r, "session_id"));
                return r;
            }
            case "send_code": {
                String phone = str(d, "phone");
                if (!phone.matches("1\\d{10}")) return status(1, "请输入正确的手机号");
                String code = code(6, "0123456789");
                smsCodes.put(phone, code);
                log("  SMS to " + phone + ": " + code);
                return status(0, "验证码已发送");
            }
            case "phone_login": {
                String phone = str(d, "username");
                if (!checkCode(phone, str(d, "captcha"))) return status(1, "验证码错误");
                Account a = accounts.values().stream().filter(x -> x.phone.equals(phone)).findFirst().orElse(null);
                if (a == null) {
                    a = create(phone, "");
                    a.phone = phone;
                }
                return login(ex, a, "登录成功");
            }
            case "real_name": {
                if (user == null) return status(-1, "请先登录");
                String name = or(d, "real_name", "name"), idCard = str(d, "id_card");
                if (name.isEmpty() || age(idCard) < 0) return status(1, "请输入正确的姓名和身份证号");
                user.realName = name;
                user.idCard = idCard;
                return answer(user, session(ex), "实名认证成功");
            }
            case "bind_phone": {
                if (user == null) return status(-1, "请先登录");
                String phone = str(d, "phone");
                if (!checkCode(phone, str(d, "captcha"))) return status(1, "验证码错误");
                if (accounts.values().stream().anyMatch(x -> x != user && x.phone.equals(phone))) {
                    return status(1, "该手机号已绑定其他账号");
                }
                user.phone = phone;
                return answer(user, session(ex), "绑定成功");
            }
            case "combine_sdk_login": {
                String session = handovers.remove(str(d, "device_id"));   // a helper-app login is the newest
                if (session != null) {
                    ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
                } else {
                    session = session(ex);
                }
                Account a = session == null ? null : accounts.get(sessions.get(session));
                if (a == null) return status(-1, "登录已失效,请重新登录");
                JsonObject r = status(0, "验证成功");
                r.addProperty("username", a.username);
                r.addProperty("session_id", session);
                r.addProperty("token", a.token);
                r.addProperty("timestamp", System.currentTimeMillis() / 1000);
                r.addProperty("is_register", a.fresh);
                a.fresh = false;
                return r;
            }
            case "anti_addiction": {
                JsonObject r;
                if (user == null) {
                    r = status(-1, "请先登录");
                } else if (user.idCard.isEmpty()) {
                    r = status(-1, "根据国家相关规定,请先完成实名认证");
                } else {
                    int age = age(user.idCard);
                    r = status(0, "");
                    r.addProperty("is_adult", age >= 18 ? 1 : 0);
                    r.addProperty("age", age);
                }
                r.addProperty("is_holiday", config.has("is_holiday") ? config.get("is_holiday").getAsInt() : 0);
                r.addProperty("current_date", LocalDate.now().toString());
                return r;
            }
            case "combine_sdk_pay": {
                if (user == null) return status(-1, "请先登录");
                JsonObject order = order("SP", user.username, str(d, "amount"), str(d, "product"), str(d, "extra"));
                if (order == null) return status(1, "金额错误");
                JsonObject r = status(0, "下单成功");
                r.addProperty("order_id", str(order, "order_id"));
                r.addProperty("amount", Double.parseDouble(str(order, "amount")));
                return r;
            }
            case "pay_status_query": {
                if (user == null) return status(-1, "请先登录");
                JsonObject last = null;
                for (JsonObject o : orders) if (str(o, "username").equals(user.username)) last = o;
                if (last == null) return status(1, "暂无订单");
                JsonObject r = status(0, "未支付");
                r.addProperty("order_id", str(last, "order_id"));
                r.addProperty("amount", str(last, "amount"));
                r.addProperty("result", 0);   // billing answers unpaid
                return r;
            }
            default:
                return status(1, "未知操作: " + action);
        }
    }

    /** The pay page (pay_submit, loaded in a web view): creates the order; nothing can be paid here. */
    private String paySubmit(HttpExchange ex, JsonObject d) {
        Account user = user(ex, d);
        if (user == null) return "<h3>支付</h3><p>请先登录</p>";
        JsonObject o = order("SP", user.username, str(d, "amount"), str(d, "product"), str(d, "extra"));
        if (o == null) return "<h3>支付</h3><p>金额错误</p>";
        return "<h3>支付</h3><p>订单号: " + str(o, "order_id") + "</p><p>商品: " + escape(str(o, "product"))
                + "</p><p>金额: " + escape(str(o, "amount")) + " 元</p><p>支付状态: 未支付</p>";
    }

    /** The gm88 api_url: form field method (or action) = order.create | event. */
    private JsonObject gmApi(Map<String, String> form) {
        String method = form.containsKey("method") ? form.get("method") : form.getOrDefault("action", "");
        JsonObject r = new JsonObject();
        if (method.equals("order.create")) {
            String name = tokens.get(form.getOrDefault("token", ""));
            if (name == null) {
                r.addProperty("order_id", "0");
                r.addProperty("message", "登录已失效,请重新登录");
                return r;
            }
            JsonObject o = order("GM", name, form.get("coins"), form.get("item_name"), form.get("developerinfo"));
            r.addProperty("order_id", o == null ? "0" : str(o, "order_id"));   // bad amount: "0" without a message
        } else if (method.equals("event")) {
            log("  event " + form.get("event"));
            r.addProperty("status", 0);
        } else {
            r.addProperty("status", 1);
            r.addProperty("message", "unknown method " + method);
        }
        return r;
    }

    /** The update file; a Range header gives 206 with the bytes from its start. */
    private void download(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int start = 0;
        if (range != null && range.startsWith("bytes=")) {
            start = Integer.parseInt(range.substring(6).split("-")[0].trim());
            if (start >= UPDATE_FILE.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + UPDATE_FILE.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (UPDATE_FILE.length - 1) + "/" + UPDATE_FILE.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, range != null ? 206 : 200, "application/vnd.android.package-archive",
                Arrays.copyOfRange(UPDATE_FILE, start, UPDATE_FILE.length));
    }

    private Account create(String name, String password) {
        Account a = new Account();
        a.username = name;
        a.password = password;
        accounts.put(name, a);
        log("  account created " + name);
        return a;
    }

    /** A login: new session (cookie) and token, answered in the LoginUserInfo shape. */
    private JsonObject login(HttpExchange ex, Account a, String msg) {
        String session = code(32, "0123456789abcdef");
        sessions.put(session, a.username);
        a.token = code(32, "0123456789abcdef");
        tokens.put(a.token, a.username);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
        return answer(a, session, msg);
    }

    private JsonObject answer(Account a, String session, String msg) {
        JsonObject user = new JsonObject();
        user.addProperty("username", a.username);
        user.addProperty("token", a.token);
        user.addProperty("phone", a.phone);
        user.addProperty("id_card", a.idCard);
        user.addProperty("ws_host", "");
        JsonObject r = status(0, msg);
        r.addProperty("session_id", session == null ? "" : session);
        r.addProperty("timestamp", System.currentTimeMillis() / 1000);
        r.add("user", user);
        return r;
    }

    /** An unpaid order, or null when the amount is not a positive number. */
    private JsonObject order(String prefix, String username, String amount, String product, String extra) {
        try {
            if (Double.parseDouble(amount) <= 0) return null;
        } catch (RuntimeException e) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("order_id", prefix + System.currentTimeMillis() + (++orderSeq));
        o.addProperty("username", username);
        o.addProperty("amount", amount);
        o.addProperty("product", product == null ? "" : product);
        o.addProperty("extra", extra == null ? "" : extra);
        o.addProperty("paid", false);
        orders.add(o);
        log("  order " + str(o, "order_id") + " " + username + " " + amount);
        return o;
    }

    private boolean checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    /** Age from the birth date in an 18-character ID number; -1 when it is not one. */
    private static int age(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) return -1;
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The account of the session cookie, else the one the request names. */
    private Account user(HttpExchange ex, JsonObject d) {
        String session = session(ex);
        if (session != null && sessions.containsKey(session)) return accounts.get(sessions.get(session));
        return accounts.get(str(d, "username"));
    }

    private String session(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) return kv[1];
            }
        }
        return null;
    }

    private String code(int length, String chars) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private static JsonObject status(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        if (msg != null) r.addProperty("msg", msg);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String or(JsonObject o, String key, String other) {
        return str(o, key).isEmpty() ? str(o, other) : str(o, key);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Query and form-encoded body fields. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            String[] kv = part.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void json(HttpExchange ex, JsonObject answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, int code, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        send(ex, code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
