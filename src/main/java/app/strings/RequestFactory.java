package app.strings;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.valtevel.woworker.R;

import java.util.List;

/**
 * Builds request URLs. A null or empty domain means the central server, whose address is the
 * server_url resource unless setServerUrl overrode it; after login, callers pass the domain the
 * login answer carries. Every URL carries the device id and the app version.
 */
public final class RequestFactory {
    private static String serverUrl;

    private RequestFactory() {}

    public static synchronized void setServerUrl(String url) {
        serverUrl = url;
    }

    /** The central server address (the override, else the resource). */
    public static synchronized String getServerUrl(Context context) {
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = context.getString(R.string.server_url);
        }
        return serverUrl;
    }

    public static String loginRequest(String domain, String user, String password, int type, String extra,
                                      String deviceId, String appVersion) {
        return build(domain, "login", deviceId, appVersion,
                "user", user, "password", password, "type", String.valueOf(type), "extra", extra);
    }

    public static String clientCodeRequest(String id, String deviceId, String appVersion) {
        return build(null, "login/code", deviceId, appVersion, "id", id);
    }

    public static String whatsupRequest(String domain, String readIds, String deviceId, String appVersion) {
        return build(domain, "whatsup", deviceId, appVersion, "read", readIds);
    }

    public static String notificationsRequest(String domain, int type, String deviceId, String appVersion) {
        return build(domain, "notifications", deviceId, appVersion, "type", String.valueOf(type));
    }

    public static String pushTokenRequest(String domain, String oldToken, String currentToken, boolean enabled,
                                          List<?> topics, String deviceId, String appVersion) {
        return build(domain, "push/token", deviceId, appVersion, "old", oldToken, "current", currentToken,
                "enabled", String.valueOf(enabled), "topics", TextUtils.join("-", topics));
    }

    public static String createPublicDetailRequest(String spaceId, String id, String deviceId, String appVersion) {
        return build(null, "wall/public", deviceId, appVersion, "space", spaceId, "id", id);
    }

    public static String convertRequest(String id, String type, String userId, String categoryId, String subId,
                                        String deviceId, String appVersion) {
        return build(null, "convert", deviceId, appVersion,
                "id", id, "type", type, "user", userId, "category", categoryId, "sub", subId);
    }

    /** base/path?name=value&...&device=..&version=.. with the values URL-encoded; null is sent empty. */
    private static String build(String domain, String path, String deviceId, String appVersion, String... params) {
        String base;
        synchronized (RequestFactory.class) {
            base = TextUtils.isEmpty(domain) ? serverUrl : domain;
        }
        Uri.Builder builder = Uri.parse(base == null ? "" : base).buildUpon().appendEncodedPath(path);
        for (int i = 0; i < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        builder.appendQueryParameter("device", deviceId == null ? "" : deviceId);
        builder.appendQueryParameter("version", appVersion == null ? "" : appVersion);
        return builder.build().toString();
    }
}
