package stubserver;

// Stands in for the app's server (ApiService at https://app-api.<base domain>/ and the base-domain lookup at
// https://api.notes-domain.example/v1/common/domain), which cannot be had: one HTTPS listener that answers by path.

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One request as the server saw it; header names are lower case. */
    public static final class Seen {
        public final String path;
        public final Map<String, String> headers;

        Seen(String path, Map<String, String> headers) {
            this.path = path;
            this.headers = headers;
        }
    }

    static final class User {
        int id;
        String token, imei, channel, brand, addTime;
        String privacyPassword = "", secureMobile = "", updateTime;
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpsServer server;
    private static JsonObject data;
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final List<Map<String, Object>> feedback = new ArrayList<>();
    private static final List<Seen> seen = new ArrayList<>();

    /** Reads the data file (-Dstubserver.data) and the key store (-Dstubserver.keystore) and listens on the port. */
    public static synchronized void start(int port) throws Exception {
        stop();
        try (Reader r = new InputStreamReader(new FileInputStream(
                System.getProperty("stubserver.data", "stubs/stubserver/data.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        users.clear();
        smsCodes.clear();
        feedback.clear();
        seen.clear();
        char[] pass = System.getProperty("stubserver.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "target/stub-server.p12"))) {
            ks.load(in, pass);
        }
        // Robolectric may put Conscrypt first among the providers; the JDK server needs the JDK's own engine.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS tables read EC parameters through the first provider once; Conscrypt (first under
        // Robolectric) rejects some of them, so let them initialise without it.
        Provider first = Security.getProviders()[0];
        if (!first.getName().equals("SUN")) {
            Security.removeProvider(first.getName());
            try {
                ssl.createSSLEngine();
            } finally {
                Security.insertProviderAt(first, 1);
            }
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last SMS code issued to the phone number, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static synchronized List<Seen> requests() {
        return new ArrayList<>(seen);
    }

    public static synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(feedback);
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        if (ex.getRequestURI().getPath().startsWith("/download/")) {
            download(ex);
            return;
        }
        byte[] out;
        int status = 200;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Object answer;
            synchronized (StubServer.class) {
                Map<String, String> h = new LinkedHashMap<>();
                // Only the first value of each header is kept, under its lower-cased name, which
                // is why the lookups below use names such as reqappsource and content-type.
                ex.getRequestHeaders().forEach((k, v) -> h.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
                String path = ex.getRequestURI().getPath();
                seen.add(new Seen(path, h));
                answer = answer(path, h, new String(body, StandardCharsets.UTF_8));
            }
            if (answer == null) {
                status = 404;
                answer = result(404, "not found", null);
            }
            out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = GSON.toJson(result(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Serves a file from download/ beside the data file (the APK the update config names). */
    private static void download(HttpExchange ex) throws java.io.IOException {
        String name = ex.getRequestURI().getPath().substring("/download/".length());
        java.io.File f = new java.io.File(new java.io.File(System.getProperty("stubserver.data",
                "stubs/stubserver/data.json")).getAbsoluteFile().getParentFile(), "download/" + name);
        if (name.contains("/") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream os = ex.getResponseBody()) {
            java.nio.file.Files.copy(f.toPath(), os);
        }
    }

    private static Object answer(String path, Map<String, String> h, String body) {
        if (path.equals("/v1/common/domain")) {
            return result(200, "success", data.get("domain").getAsString());
        }
        if (!path.startsWith("/gj_app/v1/")) {
            return null;
        }
        String api = path.substring("/gj_app/v1/".length());
        Map<String, Object> in = parse(body, h.get("content-type"));
        String token = h.getOrDefault("token", "");
        User user = users.get(token);
        switch (api) {
            case "user/touristsRegisterOrGetInfo.json":
                return tourist(token, user, h);
            case "configInfo/list.json":
                for (JsonElement e : data.getAsJsonArray("configs")) {
                    JsonObject c = e.getAsJsonObject();
                    String channel = c.get("channelName").getAsString();
                    if (c.get("configKey").getAsString().equals(in.get("configKey"))
                            && c.get("appSource").getAsString().equals(in.get("appSource"))
                            && (channel.isEmpty() || channel.equals(in.get("channelName")))) {
                        return result(200, "success", c);
                    }
                }
                return result(200, "success", null);
            case "protocol/config/getConfig.json":
                JsonArray list = new JsonArray();
                for (JsonElement a : data.getAsJsonArray("agreements")) {
                    if (a.getAsJsonObject().get("appSource").getAsString().equals(h.get("reqappsource"))) {
                        list.add(a);
                    }
                }
                return result(200, "success", list);
            default:
                break;
        }
        // Every call past this point needs a token issued by a tourist sign-in during this run; a
        // missing or unknown token gets code 501 inside an HTTP 200 answer.
        if (user == null) {
            return result(501, "请先登录", null);
        }
        user.updateTime = now();
        switch (api) {
            case "feedback/add.json":
                in.put("userId", user.id);
                feedback.add(in);
                return result(200, "反馈成功", "反馈成功");
            case "user/sendAuthSms.json": {
                String phone = String.valueOf(in.get("phoneNumber"));
                if (!phone.matches("1\\d{10}")) {
                    return result(400, "请输入正确的手机号码", null);
                }
                // The six-digit code goes to standard output instead of to a phone, and it is kept
                // until takeCode matches it once; a later request for the same number replaces it.
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[stubserver] SMS to " + phone + ": verification code " + code);
                return result(200, "success", null);
            }
            case "user/secureSetting/queryUserSecureSetting.json": {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("appSource", "mrbwl");
                s.put("createTime", user.addTime);
                s.put("deleted", false);
                s.put("id", user.id);
                s.put("privacyPassword", user.privacyPassword);
                s.put("secureMobile", user.secureMobile);
                s.put("updateTime", user.updateTime);
                s.put("userId", user.id);
                return result(200, "success", s);
            }
            case "user/secureSetting/settingPrivacyPassword.json": {
                String p = (String) in.getOrDefault("privacyPassword", "");
                if (p.isEmpty() || !p.equals(in.get("confirmPrivacyPassword"))) {
                    return result(400, "两次输入密码不一致", null);
                }
                user.privacyPassword = p;
                return result(200, "success", null);
            }
            case "user/secureSetting/cancelPrivacyPassword.json":
                if (user.privacyPassword.isEmpty() || !user.privacyPassword.equals(in.get("privacyPassword"))) {
                    return result(400, "密码错误", null);
                }
                user.privacyPassword = "";
                return result(200, "success", null);
            case "user/secureSetting/resetPrivacyPassword.json":
                if (user.secureMobile.isEmpty()) {
                    return result(400, "请先设置安全手机", null);
                }
                user.privacyPassword = String.format("%04d", RANDOM.nextInt(10000));
                System.out.println("[stubserver] SMS to " + user.secureMobile + ": new privacy password " + user.privacyPassword);
                return result(200, "success", null);
            case "user/secureSetting/settingSecureMobile.json": {
                String phone = String.valueOf(in.get("mobile"));
                if (!takeCode(phone, in.get("verifyCode"))) {
                    return result(400, "验证码错误", null);
                }
                user.secureMobile = phone;
                return result(200, "success", null);
            }
            case "user/secureSetting/cancelSecureMobile.json":
                if (user.secureMobile.isEmpty()) {
                    return result(400, "未设置安全手机", null);
                }
                if (!takeCode(user.secureMobile, in.get("verifyCode"))) {
                    return result(400, "验证码错误", null);
                }
                user.secureMobile = "";
                return result(200, "success", null);
            default:
                return null;
        }
    }

    /** A known token gets its user; no token signs a tourist in (again by device id, else as a new user). */
    private static Object tourist(String token, User user, Map<String, String> h) {
        if (user == null && !token.isEmpty()) {
            return result(501, "请先登录", null);
        }
        String imei = h.getOrDefault("reqimei", "");
        boolean isNew = false;
        // With no token, a stored user whose reqimei matches is signed in again; if several match,
        // the last one iterated wins, and an empty device id always makes a new user.
        if (user == null && !imei.isEmpty()) {
            for (User u : users.values()) {
                if (imei.equals(u.imei)) {
                    user = u;
                }
            }
        }
        if (user == null) {
            isNew = true;
            user = new User();
            // Ids run 1, 2, 3 in order of creation, because users are only removed when start
            // clears the map.
            user.id = users.size() + 1;
            user.token = UUID.randomUUID().toString().replace("-", "");
            user.imei = imei;
            user.channel = h.getOrDefault("channel", "");
            user.brand = h.getOrDefault("brand", "");
            user.addTime = user.updateTime = now();
            users.put(user.token, user);
        }
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", user.id);
        u.put("token", user.token);
        u.put("uuid", user.token);
        u.put("nickname", "游客" + user.id);
        u.put("appSource", "mrbwl");
        u.put("channel", user.channel);
        u.put("mobileDevice", user.brand);
        u.put("addTime", user.addTime);
        u.put("updateTime", user.updateTime);
        u.put("phoneNumber", user.secureMobile);
        u.put("newRegisterUser", isNew);
        return result(200, "success", u);
    }

    private static boolean takeCode(String phone, Object code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private static Map<String, Object> parse(String body, String contentType) {
        Map<String, Object> m = new HashMap<>();
        if (body.isEmpty()) {
            return m;
        }
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                m.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
            return m;
        }
        Map<String, Object> json = GSON.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType());
        return json == null ? m : json;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
