/*
 * Gson model of the login answer, with static helpers that keep the signed-in login as JSON under
 * one AppStorage key and read it back. store writes the JSON, and the user's id under a second
 * key. load and getSaved parse the JSON again and give null when nothing is stored or it does not
 * parse. The id, name and photo getters read through the nested User and return null when the
 * answer had no user. The company's category maps fall back to empty maps.
 */
package com.valtevel.woworker.dto.response;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.valtevel.woworker.beans.Category;
import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.beans.Config;
import com.valtevel.woworker.beans.Decoration;

import java.util.ArrayList;
import java.util.HashMap;

import storage.AppStorage;
import storage.PreferenceKeys;

/**
 * The login answer: the signed-in user, the domain later requests go to, and the company with its
 * settings, licence and areas. The signed-in login is kept as JSON in AppStorage.
 */
public class ResponseLogin {
    private User user;
    private String domain;
    private String token;
    /**
     * Read from the JSON key space_id; fields without an annotation use their own names as keys.
     */
    @SerializedName("space_id")
    private String spaceId;
    private Settings settings;
    private License license;
    private Config config;
    private Company company;

    /** The stored login, or null when none is stored. */
    public static ResponseLogin load(Context context) {
        // A null or empty stored string both count as no stored login.
        String json = AppStorage.getInstance(context).getString(PreferenceKeys.savedLogin());
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ResponseLogin.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Gives the same result as load, reading and parsing storage on every call.
     */
    public static ResponseLogin getSaved(Context context) {
        return load(context);
    }

    /** Stores login as the signed-in one, with its user id, and returns it. */
    public static ResponseLogin store(AppStorage storage, ResponseLogin login) {
        // The whole object is serialized, so a later load returns a new instance parsed from this
        // JSON, not this one.
        storage.putString(PreferenceKeys.savedLogin(), new Gson().toJson(login));
        // The user id, taken through getId, is stored under its own key next to the JSON.
        storage.putString(PreferenceKeys.userIdKey(), login.getId());
        return login;
    }

    public String getId() {
        return user != null ? user.getId() : null;
    }

    public User getUser() {
        return user;
    }

    public String getName() {
        return user != null ? user.getName() : null;
    }

    public String getFullName() {
        // Returns the same value as getName.
        return getName();
    }

    public String getPhoto() {
        return user != null ? user.getPhoto() : null;
    }

    /** The session token requests carry. */
    public String getToken() {
        return token;
    }

    public String getDomain() {
        return domain;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public Settings getSettings() {
        return settings;
    }

    public License getLicense() {
        return license;
    }

    public Config getConfig() {
        return config;
    }

    public Company getCompany() {
        return company;
    }

    public static class User {
        private String id;
        private String name;
        private String photo;

        public String getPhoto() {
            return photo;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Settings from the answer; the annotations map the snake_case keys onto these fields.
     */
    public static class Settings {
        private int mode;
        @SerializedName("mode_msg")
        private String modeMsg;
        @SerializedName("menu_type")
        private int menuType;
        private int quarantined;
        @SerializedName("quarantine_msg")
        private String quarantineMsg;
        @SerializedName("convertibles_enabled")
        private boolean convertiblesEnabled;
        private Decoration decoration;

        public int getMode() {
            return mode;
        }

        public String getModeMsg() {
            return modeMsg;
        }

        public int getMenuType() {
            return menuType;
        }

        public int getQuarantined() {
            return quarantined;
        }

        public String getQuarantineMsg() {
            return quarantineMsg;
        }

        public boolean isConvertiblesEnabled() {
            return convertiblesEnabled;
        }

        public Decoration getDecoration() {
            return decoration;
        }
    }

    public static class License {
        @SerializedName("expiration_date")
        private String expirationDate;

        public String getExpirationDate() {
            return expirationDate;
        }
    }

    public static class Company {
        private String id;
        private ArrayList<CompanyArea> areas;
        @SerializedName("logo_bn")
        private String logoBn;
        private HashMap<String, Category> categories;
        @SerializedName("categories_types")
        private HashMap<String, String> categoriesTypes;

        public String getId() {
            return id;
        }

        public ArrayList<CompanyArea> getAreas() {
            return areas;
        }

        public String getLogoBn() {
            return logoBn;
        }

        /** The company's story categories by id; empty when it has none. */
        public HashMap getMapCategories() {
            // A missing map gives a new empty map on each call, so entries put into it are not
            // kept.
            return categories != null ? categories : new HashMap<>();
        }

        /** The type of each story category, by category id; empty when none are given. */
        public HashMap getMapCategoriesTypes() {
            return categoriesTypes != null ? categoriesTypes : new HashMap<>();
        }
    }
}
