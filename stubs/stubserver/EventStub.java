package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Events: the types of data "event_types", the locations of "event_locations", the coworkers to
 * invite or mention, and events created or updated as stories of "wall.stories" (event true), so
 * they show on their area's wall. Dates are "yyyy-MM-dd HH:mm:ss"; an end that is no date is none.
 */
final class EventStub {
    private static final String[] KEYS = {"id", "title", "text", "event", "idEventDate", "eventDateStart",
        "eventDateFinish", "eventType", "eventLocation", "images", "videos", "mentions", "eventInformative",
        "canJoin", "canInvite", "public", "invited", "attendees"};

    private EventStub() {}

    static StubServer.Reply route(String path, Map<String, String> query, JsonObject user) {
        String userId = user.getAsJsonObject("user").get("id").getAsString();
        switch (path) {
            case "/events/types":
                return new StubServer.Reply(200, StubServer.data.get("event_types").deepCopy());
            case "/events/locations":
                return new StubServer.Reply(200, StubServer.data.get("event_locations").deepCopy());
            case "/events/coworkers":
                JsonArray coworkers = new JsonArray();
                for (JsonElement element : StubServer.data.getAsJsonArray("users")) {
                    JsonObject coworker = element.getAsJsonObject().getAsJsonObject("user");
                    if (!coworker.get("id").getAsString().equals(userId)) {
                        coworkers.add(coworker.deepCopy());
                    }
                }
                return new StubServer.Reply(200, coworkers);
            case "/events/create":
                JsonArray stories = StubServer.data.getAsJsonObject("wall").getAsJsonArray("stories");
                JsonObject event = new JsonObject();
                event.addProperty("id", String.valueOf(100 + stories.size() + 1));
                event.addProperty("area", required(query, "group"));
                event.addProperty("category", query.get("category"));
                event.addProperty("author", userId);
                event.addProperty("event", true);
                event.addProperty("idEventDate", stories.size() + 1);
                event.addProperty("eventInformative", Boolean.parseBoolean(query.get("informative")));
                event.add("invited", split(query.get("invited"), "-"));
                event.add("attendees", new JsonArray());
                StubServer.Reply error = fill(event, query);
                if (error != null) {
                    return error;
                }
                stories.add(event);
                return new StubServer.Reply(200, view(event));
            case "/events/update":
                for (JsonElement element : StubServer.data.getAsJsonObject("wall").getAsJsonArray("stories")) {
                    JsonObject story = element.getAsJsonObject();
                    if (story.get("id").getAsString().equals(required(query, "id")) && story.has("event")) {
                        JsonObject changed = story.deepCopy();
                        error = fill(changed, query);
                        if (error != null) {
                            return error;
                        }
                        if (Boolean.parseBoolean(query.get("confirmed"))) {
                            changed.add("attendees", new JsonArray());
                        }
                        for (Map.Entry<String, JsonElement> entry : changed.entrySet()) {
                            story.add(entry.getKey(), entry.getValue());
                        }
                        return new StubServer.Reply(200, view(story));
                    }
                }
                return StubServer.error(404, "No such event");
            default:
                return null;
        }
    }

    /** The form's values into the event; a 400 reply when one is missing or wrong. */
    private static StubServer.Reply fill(JsonObject event, Map<String, String> query) {
        Date start = date(required(query, "start"));
        Date end = date(query.get("end"));
        if (start == null) {
            return StubServer.error(400, "Bad start date");
        }
        if (end != null && !end.after(start)) {
            return StubServer.error(400, "The end must be after the start");
        }
        JsonObject type = find("event_types", required(query, "type"));
        if (type == null) {
            return StubServer.error(400, "Unknown event type");
        }
        JsonObject location = find("event_locations", query.get("location"));
        if (location == null) {
            location = new JsonObject();
            location.addProperty("title", required(query, "location_title"));
        }
        JsonArray mentions = new JsonArray();
        for (JsonElement id : split(query.get("mentions"), "-")) {
            for (JsonElement element : StubServer.data.getAsJsonArray("users")) {
                if (element.getAsJsonObject().getAsJsonObject("user").get("id").equals(id)) {
                    mentions.add(element.getAsJsonObject().getAsJsonObject("user").deepCopy());
                }
            }
        }
        event.addProperty("title", required(query, "title"));
        event.addProperty("text", query.get("text"));
        event.addProperty("eventDateStart", query.get("start"));
        event.addProperty("eventDateFinish", end != null ? query.get("end") : null);
        event.add("eventType", type);
        event.add("eventLocation", location);
        event.add("mentions", mentions);
        event.add("images", split(query.get("images"), "\n"));
        event.add("videos", split(query.get("video"), "\n"));
        event.addProperty("public", Boolean.parseBoolean(query.get("public")));
        event.addProperty("canJoin", Boolean.parseBoolean(query.get("join")) ? 1 : 0);
        event.addProperty("canInvite", Boolean.parseBoolean(query.get("invite")) ? 1 : 0);
        return null;
    }

    /** The event as the app reads it (without the wall's comments, likes and votes). */
    private static JsonObject view(JsonObject event) {
        JsonObject out = new JsonObject();
        for (String key : KEYS) {
            if (event.has(key)) {
                out.add(key, event.get(key).deepCopy());
            }
        }
        return out;
    }

    private static JsonObject find(String list, String id) {
        for (JsonElement element : StubServer.data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private static Date date(String value) {
        try {
            return value == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static JsonArray split(String value, String separator) {
        JsonArray out = new JsonArray();
        for (String part : (value == null ? "" : value).split(separator)) {
            if (!part.isEmpty()) {
                out.add(part);
            }
        }
        return out;
    }

    private static String required(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }
}
