package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseNotifications;
import com.valtevel.woworker.dto.response.ResponseWall;

import java.util.ArrayList;

import prefs.PrefsHelper;

/**
 * The app's key-value store, one SharedPreferences file. Values are strings; structured values
 * are stored as JSON. Key names come from PreferenceKeys.
 */
public class AppStorage {

    private static final String FILE_NAME = "app_storage";

    private static AppStorage instance;

    private final Context context;

    private final SharedPreferences preferences;

    private AppStorage(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppStorage getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new AppStorage(appContext);
        }
        return instance;
    }

    /** Returns null when nothing is stored under key. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * The saved login, when user and password are the credentials saved for it ("user_mail" and
     * "user_pass" plus its id); otherwise null.
     */
    public ResponseLogin getLogin(String user, String password) {
        ResponseLogin login = ResponseLogin.getSaved(context);
        if (login != null && user != null && password != null
                && user.equals(PrefsHelper.getString(context, "user_mail" + login.getId()))
                && password.equals(PrefsHelper.getString(context, "user_pass" + login.getId()))) {
            return login;
        }
        return null;
    }

    /** The cached notifications of a user, or null when none are cached or they do not parse. */
    public ResponseNotifications getNotifications(String userId, int type) {
        try {
            return new Gson().fromJson(getString(PreferenceKeys.alerts(userId, type)), ResponseNotifications.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The ids of the items in the user's cached what's-up response (the "id" of each object in its
     * top-level lists), joined with "-"; "" when nothing is cached.
     */
    public String getReadIds(String userId) {
        StringBuilder ids = new StringBuilder();
        try {
            JsonElement cached = JsonParser.parseString(String.valueOf(getString(PreferenceKeys.whatsup(userId))));
            if (cached.isJsonObject()) {
                for (String name : cached.getAsJsonObject().keySet()) {
                    JsonElement value = cached.getAsJsonObject().get(name);
                    if (value.isJsonArray()) {
                        appendIds(value.getAsJsonArray(), ids);
                    }
                }
            }
        } catch (JsonParseException | IllegalStateException e) {
            // Nothing readable is cached.
        }
        return ids.toString();
    }

    private static void appendIds(JsonArray items, StringBuilder ids) {
        for (JsonElement item : items) {
            if (item.isJsonObject()) {
                JsonObject object = item.getAsJsonObject();
                if (object.has("id") && !object.get("id").isJsonNull()) {
                    if (ids.length() > 0) {
                        ids.append('-');
                    }
                    ids.append(object.get("id").getAsString());
                }
            }
        }
    }

    /** Drops the cached server data (the keys that start with PreferenceKeys.CACHE_PREFIX). */
    public void clearCache() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(PreferenceKeys.CACHE_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /** Drops everything stored: the login, the user id, tokens and caches. */
    public void clear() {
        preferences.edit().clear().apply();
    }

    /** A user's cached profile JSON, or null. */
    public String getProfileJson(String userId) {
        return getString(PreferenceKeys.profileKey(userId));
    }

    /** The stories of the wall page (ResponseWall JSON) stored under key; empty when none. */
    public ArrayList getList(String key) {
        try {
            ResponseWall wall = new Gson().fromJson(getString(key), ResponseWall.class);
            if (wall != null && wall.getStories() != null) {
                return wall.getStories();
            }
        } catch (JsonParseException e) {
            // Nothing readable is stored.
        }
        return new ArrayList();
    }

    /** The texts of a JSON array; empty when json is null or not an array of texts. */
    public ArrayList parseList(String json) {
        try {
            ArrayList list = new Gson().fromJson(json, ArrayList.class);
            return list != null ? list : new ArrayList();
        } catch (JsonParseException e) {
            return new ArrayList();
        }
    }

    /** A user's anonymous id, made on first use. */
    public String getUserKey(String userId) {
        String key = getString(PreferenceKeys.userKey(userId));
        if (key == null) {
            key = java.util.UUID.randomUUID().toString();
            putString(PreferenceKeys.userKey(userId), key);
        }
        return key;
    }

    /** The stories a user published in a company, as JSON, or null. */
    public String getStoriesJson(String companyId, String userId) {
        return getString(PreferenceKeys.getLoginValueKey(companyId, userId));
    }

    /** Keeps id as the signed-in user's open wall (PreferenceKeys.currentUserKey). */
    public void setCurrentWallId(String id) {
        putString(PreferenceKeys.currentUserKey(getString(PreferenceKeys.userIdKey())), id);
    }

    /** The cached wall JSON (PreferenceKeys.wallCacheKey), or null. */
    public String buildWallKey(String wallId, String category, String userId) {
        return getString(PreferenceKeys.wallCacheKey(wallId, category, userId));
    }

    /** The cached saved, filtered or category wall JSON (PreferenceKeys.wallDataKey), or null. */
    public String buildFilteredWallKey(String wallId, String category, String userId) {
        return getString(PreferenceKeys.wallDataKey(wallId, category, userId));
    }

    public boolean isUploadTypeAllowed(String type) {
        String types = getString(PreferenceKeys.uploadTypesKey());
        return type != null && types != null && java.util.Arrays.asList(types.split("-")).contains(type);
    }

    public boolean isUploadEnabled() {
        return Boolean.parseBoolean(getString(PreferenceKeys.uploadEnabledKey()));
    }
}
