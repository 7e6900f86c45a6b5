package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import stubserver.StubServer.Reply;

/**
 * Meeting rooms: data.json "meeting_rooms", each with its "members" and "invited" user ids. A room
 * answers as the user sees it: its members as users, and join_data only for a member. An added
 * member is invited live (MEETING_INVITATION with "room", its id, and "name"). The room's chat is the
 * chat area of its id (ChatStub).
 */
final class RoomStub {

    private RoomStub() {}

    static Reply route(String path, Map<String, String> query, JsonObject user) {
        if (!path.equals("/room") && !path.startsWith("/room/")) {
            return null;
        }
        String userId = user.getAsJsonObject("user").get("id").getAsString();
        JsonObject room = find(query.get("id"));
        if (room == null) {
            return StubServer.error(404, "No such room");
        }
        JsonArray members = room.getAsJsonArray("members");
        JsonArray invited = room.getAsJsonArray("invited");
        switch (path) {
            case "/room":
                break;
            case "/room/join":
                invited.remove(new JsonPrimitive(userId));
                add(members, userId);
                break;
            case "/room/cancel":
                invited.remove(new JsonPrimitive(userId));
                return new Reply(200, new JsonPrimitive("ok"));
            case "/room/leave":
                members.remove(new JsonPrimitive(userId));
                break;
            case "/room/state":
                room.addProperty("closed", Boolean.parseBoolean(query.get("closed")));
                break;
            case "/room/notifications":
                JsonObject muted = room.getAsJsonObject("notifications");
                muted.addProperty(userId, Boolean.parseBoolean(query.get("enabled")));
                return new Reply(200, new JsonPrimitive("ok"));
            case "/room/add":
                String added = query.get("user");
                add(members, added);
                add(invited, added);
                JsonObject invitation = new JsonObject();
                invitation.addProperty("room", room.get("id").getAsString());
                invitation.addProperty("name", room.get("name").getAsString());
                StubServer.pushEvent(added, "MEETING_INVITATION", invitation);
                break;
            case "/room/remove":
                members.remove(new JsonPrimitive(query.get("user")));
                break;
            default:
                return StubServer.error(404, "No such request: " + path);
        }
        return new Reply(200, view(room, userId));
    }

    /** A room link's convert request (type 21): the room as the link's user sees it. */
    static Reply convert(Map<String, String> query) {
        JsonObject room = find(query.get("id"));
        return room == null ? StubServer.error(404, "No such room") : new Reply(200, view(room, query.get("user")));
    }

    private static void add(JsonArray ids, String id) {
        if (!ids.contains(new JsonPrimitive(id))) {
            ids.add(id);
        }
    }

    static JsonObject find(String id) {
        for (JsonElement element : StubServer.data.getAsJsonArray("meeting_rooms")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject view(JsonObject room, String userId) {
        JsonObject out = room.deepCopy();
        JsonArray users = new JsonArray();
        for (JsonElement element : StubServer.data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject().getAsJsonObject("user");
            if (room.getAsJsonArray("members").contains(user.get("id"))) {
                users.add(user.deepCopy());
            }
        }
        out.add("users", users);
        boolean member = room.getAsJsonArray("members").contains(new JsonPrimitive(userId));
        out.addProperty("join_data", member ? room.get("id").getAsString() + ":" + userId : "");
        out.remove("members");
        out.remove("invited");
        out.remove("notifications");
        return out;
    }
}
