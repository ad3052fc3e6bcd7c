/*
 * Stand-in for the app's server (not part of the app): an HTTP server on 127.0.0.1 that serves every path the app
 * calls (api/app/...) over the store in Store. Sign-in is open; every other api path needs
 * "Authorization: Bearer <token>" and answers 401 without it. Replies are {"code", "msg", "data"}; a refused
 * request answers its HTTP status as the code too. Settings (a properties file): latestVersion, apkMD5, apkRemark
 * (the version check), apkFile (the package served at GET /profile/app.apk; without apkMD5 the version check gives
 * its MD5), coinsPerFen (the ad reward rate), signSecret (the key of the drama SDK sign).
 *
 * Run: java appserver.AppServer [--port 8080] [--store store.json] [--settings server.properties]
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Clock;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class AppServer {

    private static final Gson GSON = new Gson();

    public final Store store;
    private final Properties settings;
    private final HttpServer server;

    /** Serves store on 127.0.0.1:port (0 picks a free port); call start(). */
    public AppServer(int port, Store store, Properties settings) throws IOException {
        this.store = store;
        this.settings = settings;
        if (settings.getProperty("signSecret") == null) {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            settings.setProperty("signSecret", HexFormat.of().formatHex(key));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public AppServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app's setting zbdj.baseUrl takes, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/avatar/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", avatar(path));
                return;
            }
            if (exchange.getRequestMethod().equals("GET") && path.equals("/profile/app.apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", apk());
                return;
            }
            JsonObject body = body(exchange);
            JsonObject reply;
            synchronized (store) {
                reply = route(exchange.getRequestMethod() + " " + path, exchange, query, body);
                store.save();
            }
            reply(exchange, 200, reply);
        } catch (Store.Failure e) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", e.status);
            reply.addProperty("msg", e.getMessage());
            reply(exchange, e.status, reply);
        } catch (RuntimeException e) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 500);
            reply.addProperty("msg", String.valueOf(e));
            reply(exchange, 500, reply);
        } finally {
            exchange.close();
        }
    }

    private JsonObject route(String call, HttpExchange exchange, Map<String, String> query, JsonObject body) {
        if (call.equals("POST /api/app/login")) {
            String token = store.signIn(string(body, "phone"), string(body, "password"), string(body, "nickName"),
                    string(body, "inviteCode"), string(body, "uuid"));
            Store.User user = store.userOf(token);
            JsonObject reply = ok("登录成功");
            reply.addProperty("token", token);
            reply.add("data", userJson(user));
            reply.add("user", userJson(user));
            return reply;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        Store.User user = token == null ? null : store.userOf(token);
        if (user == null) {
            throw new Store.Failure(401, "登录已过期，请重新登录");
        }
        JsonObject reply = ok("操作成功");
        switch (call) {
            case "GET /api/app/user/info":
                reply.add("data", userJson(user));
                return reply;
            case "POST /api/app/logout":
                store.endToken(token);
                return reply;
            case "POST /api/app/user/hsToken":
                store.setHsToken(user, string(body, "token"));
                return reply;
            case "GET /api/app/config/appVersion":
                JsonObject version = new JsonObject();
                version.addProperty("latestVersion", settings.getProperty("latestVersion", "1.2"));
                version.addProperty("apkMD5", settings.getProperty("apkMD5",
                        settings.getProperty("apkFile") == null ? "" : HexFormat.of().formatHex(md5(apk()))));
                version.addProperty("apkRemark", settings.getProperty("apkRemark", ""));
                reply.add("data", version);
                return reply;
            case "GET /api/app/adreward/videoSign":
                reply.addProperty("msg", sign(user));
                return reply;
            case "GET /api/app/user-bill/advance/getNo":
                reply.addProperty("msg", store.newOrder(user));
                return reply;
            case "POST /api/app/adreward/order":
                store.recordAmount(user, string(body, "orderNo"),
                        body.has("amount") && !body.get("amount").isJsonNull() ? body.get("amount").getAsInt() : null);
                return reply;
            case "GET /api/app/adreward/reward-amount":
                reply.addProperty("data", store.reward(user, query.get("orderNo"),
                        Long.parseLong(settings.getProperty("coinsPerFen", "10"))));
                return reply;
            case "POST /api/app/video-log/add":
                store.addLog(user, body);
                return reply;
            case "GET /api/app/user-bill/summary/time-period":
                reply.add("data", store.summary(user, query.get("currency")));
                return reply;
            case "GET /api/app/user-bill/sumAmount":
                reply.addProperty("data", store.sum(user, query.get("currency"), null, null));
                return reply;
            case "GET /api/app/user-bill/getWithdrawOrder":
                String pending = store.pendingTransfer(user);
                reply.addProperty("msg", pending == null ? "no_order" : pending);
                return reply;
            default:
                throw new Store.Failure(404, "没有这个接口: " + call);
        }
    }

    /** userId.time, then the HMAC-SHA256 of both under signSecret. */
    private String sign(Store.User user) {
        String payload = user.userId + "." + store.clock.millis() / 1000;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(settings.getProperty("signSecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return payload + "." + HexFormat.of().formatHex(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The package file that the setting apkFile names. */
    private byte[] apk() {
        String file = settings.getProperty("apkFile");
        if (file == null) {
            throw new Store.Failure(404, "没有安装包");
        }
        try {
            return Files.readAllBytes(Path.of(file));
        } catch (IOException e) {
            throw new Store.Failure(404, "没有安装包: " + file);
        }
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return java.security.MessageDigest.getInstance("MD5").digest(bytes);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain round picture in a colour of the user's id, for the avatar path sign-in gives each user. */
    private static byte[] avatar(String path) throws IOException {
        int id = path.substring("/avatar/".length(), path.length() - 4).hashCode();
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((id & 0xff) / 255f, 0.5f, 0.9f));
        g.fillOval(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static JsonObject ok(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject userJson(Store.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("userId", user.userId);
        json.addProperty("nickName", user.nickName);
        json.addProperty("avatar", user.avatar);
        json.addProperty("vipLevel", user.vipLevel);
        json.addProperty("phonenumber", user.phone);
        return json;
    }

    private static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (text.isBlank()) {
                return new JsonObject();
            }
            JsonElement json = JsonParser.parseString(text);
            if (!json.isJsonObject()) {
                throw new Store.Failure(400, "请求体须为JSON对象");
            }
            return json.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw new Store.Failure(400, "请求体不是JSON");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = 8080;
        Path storeFile = null;
        Properties settings = new Properties();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--store" -> storeFile = Path.of(args[i + 1]);
                case "--settings" -> {
                    try (InputStream in = Files.newInputStream(Path.of(args[i + 1]))) {
                        settings.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
                    }
                }
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        AppServer app = new AppServer(port, Store.open(storeFile, Clock.systemDefaultZone()), settings).start();
        System.out.println("app server on " + app.url() + " (the app's setting: -Dzbdj.baseUrl=" + app.url() + ")");
    }
}
