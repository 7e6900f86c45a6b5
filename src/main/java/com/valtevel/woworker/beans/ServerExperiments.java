package com.valtevel.woworker.beans;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import storage.AppStorage;
import storage.PreferenceKeys;

/**
 * Experiments the server turns on for some clients, stored as JSON under
 * PreferenceKeys.serverExperiments(). clean_cache lists the client identifiers whose cached data
 * must be cleaned.
 */
public class ServerExperiments {

    @SerializedName("clean_cache")
    private ArrayList<String> cleanCache = new ArrayList<>();
    @SerializedName("whitelist")
    private ArrayList<String> whitelist = new ArrayList<>();

    /** The stored experiments; none when nothing is stored or it does not parse. */
    public static ServerExperiments getInstace(Context context) {
        ServerExperiments experiments = null;
        try {
            experiments = new Gson().fromJson(AppStorage.getInstance(context).getString(PreferenceKeys.serverExperiments()),
                    ServerExperiments.class);
        } catch (JsonParseException e) {
            // Unreadable experiments count as none.
        }
        return experiments != null ? experiments : new ServerExperiments();
    }

    public boolean getCleanCache(String clientId) {
        return clientId != null && cleanCache != null && cleanCache.contains(clientId);
    }

    /** True when the user is on the list of those asked to exempt the app from battery optimisation. */
    public boolean getWhitelist(String userId) {
        return userId != null && whitelist != null && whitelist.contains(userId);
    }
}
