// Replacement for the app's own API server (not available): a small program serving, on 127.0.0.1, every endpoint
// of the app's Retrofit interfaces that the code calls, each computed from the request and in-memory state.
// Start: java -cp <classes>:<gson.jar> server.ApiServer <port>
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ApiServer {
    /** What a route answers; a non-2xx status carries its body as is. */
    interface Route {
        Object handle(Req req);
    }

    static final class Req {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        Map<String, String> headers = new HashMap<>();
        Account user;
        /** A notice for the client, sent under "a" beside the reply (ResponseBodyInterceptor.BusinessPayload). */
        Map<String, Object> notice;

        String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        int qi(String name, int def) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        String b(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        Account requireUser() {
            if (user == null)
                throw new Status(401, Json.map("error", 401, "message", "请先登录"));
            return user;
        }

        void notice(String message) {
            notice = Json.map("delay", 0, "message", message);
        }
    }

    /** A route's answer sent as an HTML page rather than JSON. */
    static final class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    /** Ends a request with an HTTP status other than 200. */
    static final class Status extends RuntimeException {
        final int code;
        final Object body;

        Status(int code, Object body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    final Gson gson = new Gson();
    final JsonObject catalogue;
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Account> byToken = new ConcurrentHashMap<>();
    final Map<String, Account> byUid = new ConcurrentHashMap<>();
    final Map<String, Account> byDevice = new ConcurrentHashMap<>();
    private int nextUid = 10001;
    private HttpServer http;

    public ApiServer() {
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("catalogue.json missing", e);
        }
        new AccountRoutes(this).register();
        new ContentRoutes(this).register();
        new SocialRoutes(this).register();
        new MoneyRoutes(this).register();
    }

    void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: server.ApiServer <port>");
            System.exit(2);
        }
        ApiServer server = new ApiServer();
        int port = server.start(Integer.parseInt(args[0]));
        System.out.println("API server on http://127.0.0.1:" + port + "/");
    }

    /** Listens on 127.0.0.1; port 0 picks a free one. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null)
            http.stop(0);
    }

    /** The "calendar" action's param0: the catalogue's reminder as the app's CalendarInfo, from its next hour on. */
    String calendarInfo() {
        JsonObject e = catalogue.getAsJsonObject("calendarEvent").deepCopy();
        ZonedDateTime start = ZonedDateTime.now().withHour(e.get("hour").getAsInt()).truncatedTo(ChronoUnit.HOURS);
        if (start.isBefore(ZonedDateTime.now()))
            start = start.plusDays(1);
        e.addProperty("start", start.toEpochSecond());
        e.addProperty("end", start.toEpochSecond() + 60L * e.get("minutes").getAsInt());
        return gson.toJson(e);
    }

    synchronized Account newAccount(String device) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.name = "用户" + a.uid;
        a.device = device;
        a.system("欢迎来到秒看，看剧领金币，金币可兑换现金。");
        byUid.put(a.uid, a);
        if (device != null)
            byDevice.put(device, a);
        return a;
    }

    String newToken(Account a) {
        if (a.token != null)
            byToken.remove(a.token);
        a.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(a.token, a);
        return a.token;
    }

    private void exchange(HttpExchange ex) throws IOException {
        Req req = new Req();
        int code = 200;
        Object out;
        try {
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            for (String k : ex.getRequestHeaders().keySet())
                req.headers.put(k.toLowerCase(), ex.getRequestHeaders().getFirst(k));
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0)
                        req.query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
            byte[] in = ex.getRequestBody().readAllBytes();
            if (in.length > 0) {
                JsonElement e = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
                if (e.isJsonObject())
                    req.body = e.getAsJsonObject();
            }
            req.user = byToken.get(req.headers.getOrDefault("x-mygold-auth", ""));
            Route route = routes.get(req.method + " " + req.path);
            if (route == null)
                throw new Status(404, Json.map("error", 404, "message", "no such endpoint"));
            synchronized (this) {
                out = route.handle(req);
            }
        } catch (Status s) {
            code = s.code;
            out = s.body;
        } catch (RuntimeException e) {
            code = 400;
            out = Json.map("error", 400, "message", String.valueOf(e.getMessage()));
        }
        if (out instanceof byte[]) {
            // a file, sent as is
            byte[] file = (byte[]) out;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(code, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            ex.close();
            return;
        }
        String text;
        if (out instanceof Page) {
            text = ((Page) out).html;
        } else if (out == null) {
            text = "";
        } else {
            JsonElement json = gson.toJsonTree(out);
            if (req.notice != null && json.isJsonObject())
                json.getAsJsonObject().add("a", gson.toJsonTree(req.notice));
            text = gson.toJson(json);
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0 && "gzip".equalsIgnoreCase(req.headers.get("accept-encoding"))) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(buf)) {
                gz.write(bytes);
            }
            bytes = buf.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", (out instanceof Page ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /**
     * The device fields the client sends DES-encrypted in its "Session" cookie; the key is the trace header's uuid2
     * reversed. Empty when the cookie is missing or does not decrypt.
     */
    Map<String, String> sessionFields(Req req) {
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            JsonObject trace = JsonParser.parseString(req.headers.getOrDefault("x-mygold-trace", "{}")).getAsJsonObject();
            String key = new StringBuilder(trace.get("uuid2").getAsString()).reverse().toString();
            String cookie = req.headers.getOrDefault("cookie", "");
            int at = cookie.indexOf("Session=");
            if (at < 0)
                return fields;
            String value = cookie.substring(at + 8).split(";")[0];
            byte[] data = Base64.getDecoder().decode(decode(value));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec("12345678".getBytes(StandardCharsets.UTF_8)));
            JsonObject o = JsonParser.parseString(new String(cipher.doFinal(data), StandardCharsets.UTF_8)).getAsJsonObject();
            for (String k : o.keySet())
                fields.put(k, o.get(k).isJsonNull() ? "" : o.get(k).getAsString());
        } catch (Exception e) {
            fields.clear();
        }
        return fields;
    }
}
