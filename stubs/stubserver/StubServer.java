// Stand-in for the app's server (which can't be had here): see the class comment.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server: one HTTP server whose state is seeded from data.json and kept in
 * memory. Every request is a GET with its values in the query; device and version come with each
 * one. A login binds the device to the user, and the other requests act for that user. Errors
 * answer {"code":n,"message":"..."}: 401 unknown user, wrong password or code, or no login on the device,
 * 426 app version below min_version, 404 nothing found, 400 missing value.
 */
public final class StubServer {
    private static final long POLL_MILLIS = 20000;
    private static final int KEPT_EVENTS = 200;

    private static HttpServer server;
    private static String baseUrl;
    static JsonObject data;
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, JsonObject> pushSettings = new HashMap<>();
    private static final List<JsonObject> events = new ArrayList<>();
    private static long lastSeq;

    private StubServer() {}

    /** Starts on a free loopback port (once) and returns the base URL, e.g. http://127.0.0.1:41234. */
    public static synchronized String start() throws IOException {
        return start(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    private static synchronized String start(InetSocketAddress address) throws IOException {
        if (server == null) {
            data = loadSeed();
            sessions.clear();
            pushSettings.clear();
            synchronized (events) {
                events.clear();
            }
            server = HttpServer.create(address, 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "stubserver");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            baseUrl = "http://" + address.getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        }
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            synchronized (events) {
                events.notifyAll();
            }
        }
    }

    /** The address the server answers on (files it hands out are under it). */
    static synchronized String baseUrl() {
        return baseUrl;
    }

    /** The live state (seeded from data.json), for tests that change settings, min_version, ... */
    public static synchronized JsonObject state() {
        return data;
    }

    /** Queues a live event for the user; a waiting GET /realtime returns it at once. */
    public static void pushEvent(String userId, String type, JsonObject eventData) {
        synchronized (events) {
            JsonObject event = new JsonObject();
            event.addProperty("seq", ++lastSeq);
            event.addProperty("user", userId);
            event.addProperty("type", type);
            event.add("data", eventData);
            events.add(event);
            if (events.size() > KEPT_EVENTS) {
                events.remove(0);
            }
            events.notifyAll();
        }
    }

    /** Runs alone: port from the first argument (8080 by default), on all interfaces. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(new InetSocketAddress(port));
        System.out.println("Stub server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static JsonObject loadSeed() throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(open("data.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // The company's logo (logo_bn) is a file beside data.json, served as the chat's files are.
        JsonObject files = new JsonObject();
        try (InputStream logo = open("logo.png")) {
            files.addProperty("logo.png", Base64.getEncoder().encodeToString(logo.readAllBytes()));
        }
        seed.add("chat_files", files);
        return seed;
    }

    private static InputStream open(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream(name);
        return in != null ? in : Files.newInputStream(Paths.get("stubs", "stubserver", name));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        Reply reply;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            // A POST carries its values as a form body, read like the query, or a file, kept as "content" (Base64).
            byte[] sent = exchange.getRequestBody().readAllBytes();
            if ("application/octet-stream".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
                query.put("content", Base64.getEncoder().encodeToString(sent));
            } else {
                query.putAll(parseQuery(new String(sent, StandardCharsets.UTF_8)));
            }
            if (path.endsWith("/realtime")) {
                reply = realtime(query);
            } else {
                synchronized (StubServer.class) {
                    reply = route(path, query, "http://" + exchange.getRequestHeaders().getFirst("Host"));
                }
            }
        } catch (RuntimeException e) {
            reply = error(400, "Bad request: " + e.getMessage());
        }
        byte[] body = reply.file ? Base64.getDecoder().decode(reply.body.getAsString())
                : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.file ? "application/octet-stream" : "application/json; charset=utf-8");
        if (reply.status == 302) exchange.getResponseHeaders().set("Location", reply.body.getAsString());
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Reply route(String path, Map<String, String> query, String domain) {
        if (isOlder(query.get("version"), data.get("min_version").getAsString())) {
            return error(426, "This version of the app is no longer supported");
        }
        switch (path) {
            case "/login":
                return login(query, domain);
            case "/login/code":
                return clientCodeLogin(query, domain);
            case "/openid":
                return openIdPage(query);
            case "/chat/file":
                return ChatStub.file(query);
            case "/wall/public":
                return post(required(query, "id"), query.get("space"));
            case "/convert":
                if ("21".equals(query.get("type"))) return RoomStub.convert(query);
                if ("-8".equals(query.get("type"))) return TicketStub.convert(query);
                return post(required(query, "id"), null);
            default:
                break;
        }
        JsonObject user = sessionUser(query.get("device"));
        if (user == null) {
            return error(401, "Not signed in");
        }
        String userId = user.getAsJsonObject("user").get("id").getAsString();
        switch (path) {
            case "/whatsup":
                return whatsup(user, query.get("read"));
            case "/notifications":
                return notifications(userId, query.get("type"));
            case "/push/token":
                return pushToken(userId, query);
            default:
                break;
        }
        // Each feature's endpoints: its route() answers null for a path that isn't its own.
        // (feature routes)
        { Reply r = RoomStub.route(path, query, user); if (r != null) return r; }
        { Reply r = ChatStub.route(path, query, user); if (r != null) return r; }
        { Reply r = FeedStub.route(path, query, user); if (r != null) return r; }
        { Reply r = EventStub.route(path, query, user); if (r != null) return r; }
        { Reply r = WallStub.route(path, query, user); if (r != null) return r; }
        { Reply r = StoryStub.route(path, query, user); if (r != null) return r; }
        { Reply r = TicketStub.route(path, query, user); if (r != null) return r; }
        { Reply r = NotificationStub.route(path, query, user); if (r != null) return r; }
        return error(404, "No such request: " + path);
    }

    private static Reply login(Map<String, String> query, String domain) {
        // An OpenID login: the user's id and a code the provider's page issued for that user, good once.
        JsonObject codes = data.getAsJsonObject("openid_codes");
        String code = String.valueOf(query.get("password"));
        if (codes.has(code) && codes.get(code).getAsString().equals(query.get("user"))) {
            codes.remove(code);
            return signIn(userById(query.get("user")), query.get("device"), domain);
        }
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("login").getAsString().equalsIgnoreCase(required(query, "user"))) {
                if (!user.get("password").getAsString().equals(query.get("password"))) {
                    return error(401, "Wrong user or password");
                }
                return signIn(user, query.get("device"), domain);
            }
        }
        return error(401, "Wrong user or password");
    }

    private static Reply clientCodeLogin(Map<String, String> query, String domain) {
        String code = required(query, "id");
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.has("client_code") && user.get("client_code").getAsString().equals(code)) {
                return signIn(user, query.get("device"), domain);
            }
        }
        return error(404, "Unknown client code");
    }

    /** The OpenID provider's page (a plain stand-in): redirects to the app's callback with a new code for the user. */
    private static Reply openIdPage(Map<String, String> query) {
        String userId = required(query, "user");
        if (userById(userId) == null) {
            return error(404, "Unknown user");
        }
        // Unlike an OpenID Connect provider, which authenticates the user at its authorization
        // endpoint and sends any state from the request back with the code, this page issues a
        // code for whichever known user the query names, without signing them in, and appends only
        // the code to redirect_uri.
        String code = UUID.randomUUID().toString();
        data.getAsJsonObject("openid_codes").addProperty(code, userId);
        return new Reply(302, new JsonPrimitive(required(query, "redirect_uri") + "?code=" + code));
    }

    /** Binds the device to the user and answers the login: user, domain, settings, licence, company, client code. */
    private static Reply signIn(JsonObject user, String device, String domain) {
        sessions.put(device, user.getAsJsonObject("user").get("id").getAsString());
        JsonObject company = data.getAsJsonObject("company");
        JsonObject settings = user.getAsJsonObject("settings").deepCopy();
        settings.add("decoration", company.get("decoration").deepCopy());
        JsonObject config = user.getAsJsonObject("config").deepCopy();
        config.add("decoration", company.get("decoration").deepCopy());
        JsonObject companyOut = new JsonObject();
        for (String key : Arrays.asList("id", "name", "areas", "categories", "categories_types")) {
            companyOut.add(key, company.get(key).deepCopy());
        }
        companyOut.addProperty("logo_bn", domain + company.get("logo_bn").getAsString());
        JsonObject login = new JsonObject();
        login.add("user", user.get("user").deepCopy());
        login.addProperty("domain", domain);
        login.addProperty("token", "token-" + device);
        login.add("space_id", user.get("space_id"));
        login.add("settings", settings);
        login.add("license", data.get("license").deepCopy());
        login.add("config", config);
        login.add("company", companyOut);
        JsonObject clientCode = new JsonObject();
        clientCode.add("id", user.get("client_code"));
        clientCode.addProperty("code_type", user.has("code_type") ? user.get("code_type").getAsInt() : 1);
        login.add("client_code", clientCode);
        return new Reply(200, login);
    }

    /** All what's-up items, those whose ids the app sent as read marked so. */
    private static Reply whatsup(JsonObject user, String readIds) {
        Set<String> read = new HashSet<>(Arrays.asList((readIds == null ? "" : readIds).split("-")));
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("whatsup")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("read", read.contains(item.get("id").getAsString()));
            items.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 1);
        out.add("items", items);
        out.add("working_hours_status", user.get("working_hours_status").deepCopy());
        return new Reply(200, out);
    }

    private static Reply notifications(String userId, String type) {
        JsonArray items = new JsonArray();
        int unread = 0;
        for (JsonElement element : data.getAsJsonArray("notifications")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("user").getAsString().equals(userId)) {
                items.add(item.deepCopy());
                unread += item.get("read").getAsBoolean() ? 0 : 1;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 1);
        out.addProperty("type", type);
        out.addProperty("unread", unread);
        out.add("items", items);
        return new Reply(200, out);
    }

    private static Reply pushToken(String userId, Map<String, String> query) {
        JsonObject settings = new JsonObject();
        settings.addProperty("old", query.get("old"));
        settings.addProperty("current", required(query, "current"));
        settings.addProperty("enabled", Boolean.parseBoolean(query.get("enabled")));
        JsonArray topics = new JsonArray();
        for (String topic : (query.get("topics") == null ? "" : query.get("topics")).split("-")) {
            if (!topic.isEmpty()) {
                topics.add(topic);
            }
        }
        settings.add("topics", topics);
        pushSettings.put(userId, settings);
        JsonObject out = new JsonObject();
        out.addProperty("status", 1);
        return new Reply(200, out);
    }

    /** The stored push settings of a user (for tests), or null. */
    public static synchronized JsonObject pushSettings(String userId) {
        return pushSettings.get(userId);
    }

    /** The post with that id (and space, when one is given). */
    private static Reply post(String id, String space) {
        for (JsonElement element : data.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            if (post.get("id").getAsString().equals(id)
                    && (space == null || space.isEmpty() || post.get("space_id").getAsString().equals(space))) {
                return new Reply(200, post.deepCopy());
            }
        }
        return error(404, "Not found");
    }

    /** Long poll: the user's events after seq "after", waiting up to 20 s for one. */
    private static Reply realtime(Map<String, String> query) {
        String userId = required(query, "user");
        long after = query.get("after") == null || query.get("after").isEmpty() ? 0 : Long.parseLong(query.get("after"));
        long deadline = System.currentTimeMillis() + POLL_MILLIS;
        JsonArray found = new JsonArray();
        synchronized (events) {
            while (true) {
                for (JsonObject event : events) {
                    if (event.get("seq").getAsLong() > after && event.get("user").getAsString().equals(userId)) {
                        JsonObject out = new JsonObject();
                        out.add("seq", event.get("seq"));
                        out.add("type", event.get("type"));
                        out.add("data", event.get("data"));
                        found.add(out);
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (found.size() > 0 || left <= 0 || server == null) {
                    break;
                }
                try {
                    events.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("events", found);
        return new Reply(200, out);
    }

    private static JsonObject sessionUser(String device) {
        return userById(sessions.get(device));
    }

    private static JsonObject userById(String userId) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.getAsJsonObject("user").get("id").getAsString().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** True when version is below min, comparing dot-separated numbers; unreadable parts count as 0. */
    private static boolean isOlder(String version, String min) {
        String[] a = (version == null ? "" : version).split("\\.");
        String[] b = min.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.replaceAll("\\D.*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String required(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", status);
        body.addProperty("message", message);
        return new Reply(status, body);
    }

    static final class Reply {
        final int status;
        final JsonElement body;
        /** The body is a file's content in Base64, answered as its bytes. */
        boolean file;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        static Reply file(String base64) {
            Reply reply = new Reply(200, new JsonPrimitive(base64));
            reply.file = true;
            return reply;
        }

        /** A file holding the text (a seeded document's content). */
        static Reply text(String content) {
            return file(Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)));
        }
    }
}
