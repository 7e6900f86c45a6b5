package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The user's notification settings (data.json "notification_settings", by user id): the list, and
 * saving one (id, enabled, muted, until), which answers the whole list.
 */
final class NotificationStub {
    private NotificationStub() {}

    static StubServer.Reply route(String path, Map<String, String> query, JsonObject user) {
        if (!path.startsWith("/notifications/settings")) {
            return null;
        }
        String userId = user.getAsJsonObject("user").get("id").getAsString();
        JsonObject all = StubServer.data.getAsJsonObject("notification_settings");
        if (!all.has(userId)) {
            all.add(userId, new JsonArray());
        }
        JsonArray settings = all.getAsJsonArray(userId);
        if (path.equals("/notifications/settings/save")) {
            JsonObject setting = null;
            for (JsonElement element : settings) {
                if (element.getAsJsonObject().get("id").getAsString().equals(query.get("id"))) {
                    setting = element.getAsJsonObject();
                }
            }
            if (setting == null) {
                return StubServer.error(404, "No such setting");
            }
            setting.addProperty("disabled", Boolean.parseBoolean(query.get("enabled")) ? 0 : 1);
            setting.addProperty("muted", Integer.parseInt(query.get("muted")));
            setting.addProperty("expiration_date", query.get("until"));
        } else if (!path.equals("/notifications/settings")) {
            return null;
        }
        return new StubServer.Reply(200, settings.deepCopy());
    }
}
