package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Reply;

/**
 * Area chats: data.json "chats" holds each area's messages, oldest first. A sent message is
 * stored and goes live (CHAT event) to every user; a deleted one stays, marked, and goes live so;
 * read receipts go live to the senders; live signals (type 1) go to the others in the room (users
 * who joined it). Private chats (type 5 areas) are made on demand under "private_chats".
 */
final class ChatStub {

    private static final Map<String, Set<String>> rooms = new HashMap<>();

    private ChatStub() {}

    static Reply route(String path, Map<String, String> query, JsonObject user) {
        if (!path.startsWith("/chat")) {
            return null;
        }
        String userId = user.getAsJsonObject("user").get("id").getAsString();
        switch (path) {
            case "/chat":
                return page(userId, required(query, "area"), Integer.parseInt(required(query, "size")));
            case "/chat/send":
                return send(JsonParser.parseString(required(query, "message")).getAsJsonObject());
            case "/chat/delete":
                return delete(user, required(query, "guid"));
            case "/chat/read":
                return read(userId, required(query, "area"), query.get("guids"));
            case "/chat/join":
                rooms.computeIfAbsent(required(query, "area"), k -> new HashSet<>()).add(userId);
                return ok();
            case "/chat/signal":
                return signal(userId, JsonParser.parseString(required(query, "message")).getAsJsonObject());
            case "/chat/upload":
                return upload(query);
            case "/chat/favourite":
                return favourite(userId, required(query, "guid"), Boolean.parseBoolean(query.get("add")));
            case "/chat/user":
                return area(privateChat(userId, required(query, "id"), false));
            case "/chat/open":
                return area(privateChat(userId, required(query, "user"), true));
            case "/chat/users":
                return users(required(query, "ids"));
            case "/chat/preview":
                JsonObject preview = new JsonObject();
                preview.addProperty("title", required(query, "url"));
                return new Reply(200, preview);
            default:
                return StubServer.error(404, "No such request: " + path);
        }
    }

    private static Reply ok() {
        JsonObject out = new JsonObject();
        out.addProperty("status", 1);
        return new Reply(200, out);
    }

    private static JsonArray messages(String areaId) {
        JsonObject chats = StubServer.data.getAsJsonObject("chats");
        if (!chats.has(areaId)) {
            chats.add(areaId, new JsonArray());
        }
        return chats.getAsJsonArray(areaId);
    }

    /** The message as this user sees it: favourite or not. */
    private static JsonObject view(JsonObject message, String userId) {
        JsonObject out = message.deepCopy();
        out.addProperty("favourite", message.has("favourites")
                && message.getAsJsonArray("favourites").contains(new com.google.gson.JsonPrimitive(userId)));
        out.remove("favourites");
        return out;
    }

    private static JsonObject find(String guid) {
        for (Map.Entry<String, JsonElement> area : StubServer.data.getAsJsonObject("chats").entrySet()) {
            for (JsonElement element : area.getValue().getAsJsonArray()) {
                if (element.getAsJsonObject().get("guid").getAsString().equals(guid)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static void broadcast(JsonObject message) {
        for (JsonElement element : StubServer.data.getAsJsonArray("users")) {
            String id = element.getAsJsonObject().getAsJsonObject("user").get("id").getAsString();
            StubServer.pushEvent(id, "CHAT", view(message, id));
        }
    }

    /** The last size messages; the call status, a room's own (RoomStub) or else 1, and writable for its members. */
    private static Reply page(String userId, String areaId, int size) {
        JsonArray all = messages(areaId);
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, all.size() - size); i < all.size(); i++) {
            page.add(view(all.get(i).getAsJsonObject(), userId));
        }
        JsonObject out = new JsonObject();
        out.add("messages", page);
        JsonObject room = RoomStub.find(areaId);
        out.addProperty("status", room == null ? 1 : room.get("videocall_status").getAsInt());
        out.addProperty("writable", true);
        out.addProperty("type", 1);
        return new Reply(200, out);
    }

    /** Stores the message (a resend replaces the stored copy) and sends it live. */
    private static Reply send(JsonObject message) {
        message.remove("error");
        message.remove("pending_remove");
        JsonObject stored = find(message.get("guid").getAsString());
        JsonArray area = messages((message.has("meeting_room_id") ? message.get("meeting_room_id") : message.get("area_id")).getAsString());
        if (stored != null) {
            area.remove(stored);
        }
        area.add(message);
        broadcast(message);
        return new Reply(200, message);
    }

    /** The message stays, marked deleted by the user, and goes live so. */
    private static Reply delete(JsonObject user, String guid) {
        JsonObject stored = find(guid);
        if (stored == null) {
            return StubServer.error(404, "Not found");
        }
        stored.addProperty("deleted", 1);
        stored.addProperty("deleted_user", user.getAsJsonObject("user").get("name").getAsString());
        broadcast(stored);
        return new Reply(200, stored.deepCopy());
    }

    /** Marks the others' messages (the given guids, or all) read and tells their senders. */
    private static Reply read(String userId, String areaId, String guids) {
        Set<String> wanted = guids == null || guids.isEmpty() ? null : new HashSet<>(java.util.Arrays.asList(guids.split(",")));
        for (JsonElement element : messages(areaId)) {
            JsonObject message = element.getAsJsonObject();
            String sender = message.getAsJsonObject("user").get("id").getAsString();
            boolean unread = !message.has("read_status") || message.get("read_status").getAsInt() == 0;
            if (!sender.equals(userId) && unread && (wanted == null || wanted.contains(message.get("guid").getAsString()))) {
                message.addProperty("read_status", 1);
                StubServer.pushEvent(sender, "CHAT", view(message, sender));
            }
        }
        return ok();
    }

    private static Reply signal(String userId, JsonObject message) {
        for (String member : rooms.getOrDefault(message.get("area_id").getAsString(), new HashSet<>())) {
            if (!member.equals(userId)) {
                StubServer.pushEvent(member, "CHAT", message);
            }
        }
        return ok();
    }

    /** /chat/file: a kept file's content (an image shows it without a sign-in). */
    static Reply file(Map<String, String> query) {
        JsonObject files = StubServer.data.getAsJsonObject("chat_files");
        return files.has(required(query, "name")) ? Reply.file(files.get(query.get("name")).getAsString())
                : StubServer.error(404, "No such file");
    }

    /** Keeps the file's content under its name, for /chat/file. */
    private static Reply upload(Map<String, String> query) {
        StubServer.data.getAsJsonObject("chat_files").addProperty(required(query, "name"), query.getOrDefault("content", ""));
        JsonObject image = new JsonObject();
        image.addProperty("url", StubServer.baseUrl() + "/chat/file?name=" + required(query, "name"));
        JsonObject out = new JsonObject();
        out.add("image", image);
        out.addProperty("width", Integer.parseInt(query.getOrDefault("width", "0")));
        out.addProperty("height", Integer.parseInt(query.getOrDefault("height", "0")));
        return new Reply(200, out);
    }

    private static Reply favourite(String userId, String guid, boolean add) {
        JsonObject message = find(guid);
        if (message == null) {
            return StubServer.error(404, "Not found");
        }
        if (!message.has("favourites")) {
            message.add("favourites", new JsonArray());
        }
        JsonArray favourites = message.getAsJsonArray("favourites");
        favourites.remove(new com.google.gson.JsonPrimitive(userId));
        if (add) {
            favourites.add(userId);
        }
        return new Reply(200, view(message, userId));
    }

    /** The private chat area of the two users (made when create is set), or null. */
    private static JsonObject privateChat(String userId, String otherId, boolean create) {
        if (!StubServer.data.has("private_chats")) {
            StubServer.data.add("private_chats", new JsonArray());
        }
        String id = "p_" + (userId.compareTo(otherId) < 0 ? userId + "_" + otherId : otherId + "_" + userId);
        for (JsonElement element : StubServer.data.getAsJsonArray("private_chats")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                JsonObject area = element.getAsJsonObject().deepCopy();
                area.addProperty("user_id", otherId);
                return area;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject area = new JsonObject();
        area.addProperty("id", id);
        area.addProperty("name", name(otherId));
        area.addProperty("type", 5);
        area.addProperty("individual", 1);
        StubServer.data.getAsJsonArray("private_chats").add(area);
        return privateChat(userId, otherId, false);
    }

    private static Reply area(JsonObject area) {
        JsonObject out = new JsonObject();
        out.add("area", area);
        return new Reply(200, out);
    }

    private static String name(String userId) {
        for (JsonElement element : StubServer.data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject().getAsJsonObject("user");
            if (user.get("id").getAsString().equals(userId)) {
                return user.get("name").getAsString();
            }
        }
        return userId;
    }

    private static Reply users(String ids) {
        JsonObject out = new JsonObject();
        for (String id : ids.split("-")) {
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("name", name(id));
            out.add(id, user);
        }
        return new Reply(200, out);
    }

    private static String required(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }
}
