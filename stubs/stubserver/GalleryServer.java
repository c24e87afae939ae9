/*
 * Stand-in for the app's back end (Config.getHost() + "api/..."), which can't be had: a small
 * working replacement on the JDK's HTTP server, in memory, on a free port of 127.0.0.1. Each path
 * does the real work from its parameters (store, look up, count, page, check) and answers in the
 * envelope that GsonRequest reads: {"result":...,"state":"M00000","message":"..."} on success,
 * another state with a message on a refused request. Parameters come from the query string, a
 * form or multipart body, or a JSON body. The signed-in user is known by the sessionToken cookie
 * that login sets, or, without one, by the user_id that the older version sends. Uploaded files
 * are kept and served back under /files/.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class GalleryServer {

    public static final String OK = "M00000";
    /** The session is missing or ended: the app logs out and asks to log in again. */
    public static final String NOT_LOGGED_IN = "M01080";

    /** A refused request: the app shows the message. */
    public static final class Refusal extends RuntimeException {
        final String state;

        public Refusal(String state, String message) {
            super(message);
            this.state = state;
        }
    }

    /** One request: its path, parameters, uploaded files and the signed-in user (or null). */
    public static final class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        final Map<String, String> cookies = new HashMap<String, String>();
        public Store.User user;
        /** The envelope's message on success. */
        public String message = "成功";
        String setCookie;
        /** The user that a request without a session names (see parse), or null. */
        String named;

        Req(String path) {
            this.path = path;
        }

        /** The parameter, or "" when absent. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The signed-in user; refuses with NOT_LOGGED_IN when there is none. */
        public Store.User me() {
            if (user == null) {
                throw new Refusal(NOT_LOGGED_IN, "登录已失效，请重新登录");
            }
            return user;
        }

        /** Starts a session for the user: later requests carry it as their cookie. */
        public void signIn(Store.User u) {
            user = u;
            setCookie = "sessionToken=" + u.id + "; Path=/";
        }

        public void signOut() {
            user = null;
            setCookie = "sessionToken=; Path=/; Max-Age=0";
        }
    }

    /** A route's answer that is a web page rather than the JSON envelope. */
    public static final class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    /** A route's answer that is bare JSON rather than the envelope (another service's reply). */
    public static final class Bare {
        final Object body;

        public Bare(Object body) {
            this.body = body;
        }
    }

    public interface Route {
        /** The "result" of a successful answer (serialized as JSON). */
        Object handle(Req req);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Store store = new Store();
    // The server's parts, one an area of the app; each registers its paths and keeps its data.
    final UserRoutes users;
    final WorksRoutes works;
    final TrendRoutes trend;
    final AuctionRoutes auctions;
    final OrderRoutes orders;
    final ExpoRoutes expos;
    final PushRoutes pushes;
    final HomeRoutes home;
    final OldRoutes old;
    final WeixinRoutes weixin;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final String baseUrl;

    private GalleryServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store.baseUrl = baseUrl;
        users = new UserRoutes(this);
        works = new WorksRoutes(this);
        trend = new TrendRoutes(this);
        auctions = new AuctionRoutes(this);
        orders = new OrderRoutes(this);
        expos = new ExpoRoutes(this);
        pushes = new PushRoutes(this);
        home = new HomeRoutes(this);
        old = new OldRoutes(this);
        weixin = new WeixinRoutes(this);
    }

    /** Starts a server with an empty store on a free port of 127.0.0.1. */
    public static GalleryServer start() throws IOException {
        GalleryServer server = new GalleryServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** For example http://127.0.0.1:40123/ — what the app's gallery.host setting takes. */
    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    /** What was pushed to whom; push() sends a message to a user. */
    public PushRoutes pushes() {
        return pushes;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Whether a part already answers the path. */
    boolean routed(String path) {
        return routes.containsKey(path);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            if (path.startsWith("files/")) {
                byte[] data = store.file(path.substring("files/".length()));
                if (data == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                } else {
                    send(exchange, 200, "image/jpeg", data, null);
                }
                return;
            }
            Req req = new Req(path);
            parse(exchange, req);
            String token = req.cookies.get("sessionToken");
            synchronized (store) {
                req.user = token == null ? null : store.users.get(token);
                if (req.user == null && req.named != null) {
                    req.user = store.users.get(req.named);
                }
            }
            Route route = routes.get(path);
            Map<String, Object> envelope = new LinkedHashMap<String, Object>();
            if (route == null) {
                envelope.put("state", "M00404");
                envelope.put("message", "接口不存在：" + path);
            } else {
                try {
                    Object result;
                    synchronized (store) {
                        result = route.handle(req);
                    }
                    if (result instanceof Bare) {
                        send(exchange, 200, "application/json;charset=utf-8",
                                GSON.toJson(((Bare) result).body).getBytes(StandardCharsets.UTF_8), req.setCookie);
                        return;
                    }
                    if (result instanceof Page) {
                        send(exchange, 200, "text/html;charset=utf-8",
                                ((Page) result).html.getBytes(StandardCharsets.UTF_8), req.setCookie);
                        return;
                    }
                    envelope.put("result", result == null ? new HashMap<String, Object>() : result);
                    envelope.put("state", OK);
                    envelope.put("message", req.message);
                } catch (Refusal refusal) {
                    envelope.put("state", refusal.state);
                    envelope.put("message", refusal.getMessage());
                }
            }
            String json = GSON.toJson(envelope);
            log(path + " " + req.params.keySet() + " -> " + (json.length() > 300 ? json.substring(0, 300) + "…" : json));
            send(exchange, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8), req.setCookie);
        } catch (RuntimeException e) {
            log(path + " failed: " + e);
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    static void log(String line) {
        System.out.println("[server] " + line);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body, String setCookie)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(HttpExchange exchange, Req req) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, req.params);
        }
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new java.util.ArrayList<String>())) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    req.cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        // The older version sends no cookie: it names its user by user_id in a JSON body, or in
        // the query of a multipart upload.
        if (type.startsWith("multipart/")) {
            req.named = req.params.get("user_id");
            Multipart.parse(body, type, req.params, req.files);
        } else if (type.contains("json") || (body[0] == '{')) {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                    JsonElement v = e.getValue();
                    req.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
                req.named = req.params.get("user_id");
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    private static void form(String text, Map<String, String> into) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
