package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Tickets (data.json "tickets", by guid = code) and digital signing ("ticket_sign": pin, whether it
 * is asked, signatures, verifier). Each action changes the ticket: a comment is added, an action
 * sets its next status, a level action moves the level (1.."levels"), a submitted form sets the
 * status and adds its values as a comment, signing marks the documents signed. A document
 * downloads as its "content".
 */
final class TicketStub {
    private TicketStub() {}

    static StubServer.Reply route(String path, Map<String, String> query, JsonObject user) {
        if (!path.startsWith("/tickets/") && !path.startsWith("/sign/") && !path.equals("/documents/download")) {
            return null;
        }
        JsonObject sign = StubServer.data.getAsJsonObject("ticket_sign");
        String name = user.getAsJsonObject("user").get("name").getAsString();
        switch (path) {
            case "/sign/signatures":
                JsonObject init = new JsonObject();
                init.add("required", sign.get("required"));
                init.add("signatures", sign.get("signatures").deepCopy());
                return new StubServer.Reply(200, init);
            case "/sign/verifier":
                return new StubServer.Reply(200, sign.get("verifier").deepCopy());
            case "/tickets/submit":
                return submit(query, name);
            default:
                break;
        }
        JsonObject ticket = ticket(query.get("code"));
        if (ticket == null) {
            return StubServer.error(404, "No such ticket");
        }
        switch (path) {
            case "/tickets/page":
                return item(ticket);
            case "/tickets/preview":
                JsonObject preview = new JsonObject();
                preview.addProperty("url", "/tickets/" + ticket.get("guid").getAsString());
                preview.add("title", ticket.get("title"));
                JsonObject out = item(ticket).body.getAsJsonObject();
                out.add("preview", preview);
                return new StubServer.Reply(200, out);
            case "/tickets/comment":
                comment(ticket, name + ": " + query.get("text"));
                return item(ticket);
            case "/tickets/action/form":
                JsonObject action = action(ticket, "type", query.get("type"));
                if (action == null || !action.has("fields")) {
                    return StubServer.error(404, "No such form");
                }
                JsonObject form = new JsonObject();
                form.add("fields", action.get("fields").deepCopy());
                return new StubServer.Reply(200, form);
            case "/tickets/action":
                action = action(ticket, "id", query.get("id"));
                if (action == null) {
                    return StubServer.error(404, "No such action");
                }
                ticket.add("status", action.get("next_status"));
                return done();
            case "/tickets/level":
                int level = ticket.get("level_id").getAsInt() + Integer.parseInt(query.get("action"));
                if (level < 1 || level > ticket.get("levels").getAsInt()) {
                    return StubServer.error(400, "No such level");
                }
                ticket.addProperty("level_id", level);
                return item(ticket);
            case "/sign/check":
                JsonObject status = new JsonObject();
                status.addProperty("signed", signed(ticket));
                return new StubServer.Reply(200, status);
            case "/sign/document":
                if (sign.get("required").getAsBoolean() && !sign.get("pin").getAsString().equals(query.get("pin"))) {
                    return StubServer.error(400, "Wrong PIN");
                }
                for (JsonElement document : ticket.getAsJsonArray("documents")) {
                    document.getAsJsonObject().addProperty("signed", true);
                }
                return done();
            case "/documents/download":
                for (JsonElement document : ticket.getAsJsonArray("documents")) {
                    JsonObject doc = document.getAsJsonObject();
                    if (doc.get("url").getAsString().equals(query.get("url"))) {
                        if (!doc.get("security_pin").getAsString().equals(query.get("pin"))) {
                            return StubServer.error(403, "Wrong document PIN");
                        }
                        return StubServer.Reply.text(doc.get("content").getAsString());
                    }
                }
                return StubServer.error(404, "No such document");
            default:
                return null;
        }
    }

    /** Runs the form of the action with that id: next status, and the values as a comment. */
    private static StubServer.Reply submit(Map<String, String> query, String name) {
        for (JsonElement element : StubServer.data.getAsJsonArray("tickets")) {
            JsonObject ticket = element.getAsJsonObject();
            JsonObject action = action(ticket, "id", query.get("action"));
            if (action != null) {
                StringBuilder values = new StringBuilder(name + ":");
                for (JsonElement field : JsonParser.parseString(query.get("fields")).getAsJsonArray()) {
                    JsonElement value = field.getAsJsonObject().get("value");
                    values.append(' ').append(value == null ? "" : value.getAsString());
                }
                comment(ticket, values.toString());
                ticket.add("status", action.get("next_status"));
                return item(ticket);
            }
        }
        return StubServer.error(404, "No such action");
    }

    /** A ticket link's convert request (type -8): the ticket of the link's id. */
    static StubServer.Reply convert(Map<String, String> query) {
        JsonObject ticket = ticket(query.get("id"));
        return ticket == null ? StubServer.error(404, "No such ticket") : item(ticket);
    }

    private static JsonObject ticket(String code) {
        for (JsonElement element : StubServer.data.getAsJsonArray("tickets")) {
            if (element.getAsJsonObject().get("guid").getAsString().equals(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject action(JsonObject ticket, String key, String value) {
        for (JsonElement element : ticket.getAsJsonArray("actions")) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static void comment(JsonObject ticket, String text) {
        ticket.getAsJsonArray("comments").add(text);
    }

    private static boolean signed(JsonObject ticket) {
        for (JsonElement document : ticket.getAsJsonArray("documents")) {
            if (!document.getAsJsonObject().get("signed").getAsBoolean()) {
                return false;
            }
        }
        return true;
    }

    private static StubServer.Reply item(JsonObject ticket) {
        JsonObject out = new JsonObject();
        out.add("ticket", ticket.deepCopy());
        return new StubServer.Reply(200, out);
    }

    private static StubServer.Reply done() {
        JsonObject out = new JsonObject();
        out.addProperty("status", 1);
        return new StubServer.Reply(200, out);
    }
}
