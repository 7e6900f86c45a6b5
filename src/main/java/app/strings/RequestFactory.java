/*
 * Builds the app's request URLs, almost all of them through build. build picks the base (the given
 * domain, or the cached central address), appends the path and the name/value pairs, then device
 * and version. The central address lives in the static serverUrl, which is guarded by the class
 * lock. It is filled only by setServerUrl or getServerUrl, so one of them has to run before a URL
 * with an empty domain is built. A few methods take the device id from the app session context
 * instead of a parameter, and buildAuth, toJson and getUrlParameter are helpers outside that URL
 * layout.
 */
package app.strings;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.DocumentItem;
import com.valtevel.woworker.beans.Poll;

import java.util.List;

/**
 * Builds request URLs. A null or empty domain means the central server, whose address is the
 * server_url resource unless setServerUrl overrode it; after login, callers pass the domain the
 * login answer carries. Every URL carries the device id and the app version.
 */
public final class RequestFactory {
    /**
     * This is the cached central address. It is read and written only while holding the class
     * lock, in the synchronized static methods and in the block inside build.
     */
    private static String serverUrl;

    private RequestFactory() {}

    /**
     * A null or empty url here makes the next getServerUrl reload the server_url resource.
     */
    public static synchronized void setServerUrl(String url) {
        serverUrl = url;
    }

    /** The central server address (the override, else the resource). */
    public static synchronized String getServerUrl(Context context) {
        // The first call with a context caches the resource value, and later calls return the
        // cache without reading resources again.
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = context.getString(R.string.server_url);
        }
        return serverUrl;
    }

    public static String loginRequest(String domain, String user, String password, int type, String extra,
                                      String deviceId, String appVersion) {
        // Numbers go as decimal text and a null value is sent empty. For example, type 2 with a
        // null extra gives type=2&extra= in the query.
        return build(domain, "login", deviceId, appVersion,
                "user", user, "password", password, "type", String.valueOf(type), "extra", extra);
    }

    public static String clientCodeRequest(String id, String deviceId, String appVersion) {
        // The domain is null, so this always goes to the central server.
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
        // Booleans go as "true" or "false". Topics are joined with "-", so [a, b] gives topics=a-b
        // and an empty list gives an empty topics value. topics must not be null.
        return build(domain, "push/token", deviceId, appVersion, "old", oldToken, "current", currentToken,
                "enabled", String.valueOf(enabled), "topics", TextUtils.join("-", topics));
    }

    public static String createPublicDetailRequest(String spaceId, String id, String deviceId, String appVersion) {
        // This goes to the central server with no token, only the space and item ids.
        return build(null, "wall/public", deviceId, appVersion, "space", spaceId, "id", id);
    }

    public static String convertRequest(String id, String type, String userId, String categoryId, String subId,
                                        String deviceId, String appVersion) {
        return build(null, "convert", deviceId, appVersion,
                "id", id, "type", type, "user", userId, "category", categoryId, "sub", subId);
    }

    /** Sends the user's pending stories (UploadService adds them). */
    public static String buildUploadRequest(String token, String deviceId, String appVersion) {
        return build(null, "story/upload", deviceId, appVersion, "token", token);
    }

    /** Publishes a story; tags, the document and the poll options go as JSON, the poll only with questions. */
    public static String buildPublishRequest(String token, String summary, String author, String source, int view,
                                             String title, String content, List<?> tags, String category,
                                             DocumentItem item, String poll, int type, List<?> pollOptions,
                                             Poll questions, String deviceId, String appVersion, String idImage) {
        // Each Gson-encoded value is a JSON string placed in a single query parameter, which build
        // then URL-encodes.
        Gson gson = new Gson();
        // poll and options are filled only when questions is non-null, and options also needs
        // pollOptions. Otherwise both go as empty values, and questions itself is never sent.
        return build(null, "story/publish", deviceId, appVersion, "token", token, "summary", summary,
                "author", author, "source", source, "view", String.valueOf(view), "title", title, "text", content,
                "tags", tags == null ? null : gson.toJson(tags), "category", category,
                "document", item == null ? null : gson.toJson(item), "type", String.valueOf(type),
                "poll", questions == null ? null : poll,
                "options", questions == null || pollOptions == null ? null : gson.toJson(pollOptions),
                "image", idImage);
    }

    public static String buildTicketPageRequest(String token, String code, String format, int page, int issueId,
                                                boolean refresh, String deviceId, String appVersion) {
        // page and issueId go as decimal text and refresh as "true" or "false", e.g.
        // page=2&issue=15&refresh=false.
        return build(null, "tickets/page", deviceId, appVersion, "token", token, "code", code, "format", format,
                "page", String.valueOf(page), "issue", String.valueOf(issueId), "refresh", String.valueOf(refresh));
    }

    public static String buildTicketCommentRequest(String token, String code, String text, String deviceId,
                                                   String appVersion) {
        return build(null, "tickets/comment", deviceId, appVersion, "token", token, "code", code, "text", text);
    }

    public static String buildActionTicketRequest(String token, int type, String code, String text, int issueId,
                                                  String deviceId, String appVersion) {
        return build(null, "tickets/action/form", deviceId, appVersion, "token", token, "type", String.valueOf(type),
                "code", code, "text", text, "issue", String.valueOf(issueId));
    }

    public static String buildTicketPreviewRequest(String token, String code, String deviceId, String appVersion) {
        return build(null, "tickets/preview", deviceId, appVersion, "token", token, "code", code);
    }

    public static String buildActionByIdRequest(String token, String actionId, String code, String deviceId,
                                                String appVersion) {
        return build(null, "tickets/action", deviceId, appVersion, "token", token, "id", actionId, "code", code);
    }

    /** action: 1 moves the ticket to the next level, -1 back to the previous one. */
    public static String buildLevelActionRequest(String token, String code, int action, String deviceId,
                                                 String appVersion) {
        // For example, action -1 is sent as action=-1.
        return build(null, "tickets/level", deviceId, appVersion, "token", token, "code", code,
                "action", String.valueOf(action));
    }

    /** The form values go as a JSON array. */
    public static String buildSubmitRequest(String token, List<?> formData, int actionId, String imageBase64,
                                            int commentId, String rol, String deviceId, String appVersion) {
        // formData is serialized whole with Gson, so a null list becomes the JSON text null rather
        // than an empty value.
        return build(null, "tickets/submit", deviceId, appVersion, "token", token,
                "fields", new Gson().toJson(formData), "action", String.valueOf(actionId), "image", imageBase64,
                "comment", String.valueOf(commentId), "rol", rol);
    }

    public static String buildSignCheckRequest(String token, String code, String deviceId, String appVersion) {
        return build(null, "sign/check", deviceId, appVersion, "token", token, "code", code);
    }

    public static String buildDocumentSignRequest(String token, String code, String active, String pin,
                                                  String deviceId, String appVersion) {
        // active and pin are passed through as given, and a null pin is sent empty by build.
        return build(null, "sign/document", deviceId, appVersion, "token", token, "code", code, "active", active,
                "pin", pin);
    }

    public static String buildSignaturesRequest(String token, String deviceId, String appVersion) {
        return build(null, "sign/signatures", deviceId, appVersion, "token", token);
    }

    public static String buildDocumentDownloadRequest(String token, String code, Uri url, String pin,
                                                      int signatureId, String deviceId, String appVersion) {
        // url.toString is called here, so url must not be null. The resulting text is then
        // percent-encoded as a parameter value.
        return build(null, "documents/download", deviceId, appVersion, "token", token, "code", code,
                "url", url.toString(), "pin", pin, "signature", String.valueOf(signatureId));
    }

    public static String buildVerifierInfoRequest(String token, String deviceId, String appVersion) {
        return build(null, "sign/verifier", deviceId, appVersion, "token", token);
    }

    /** An event list of the group: "types", "locations" or "coworkers". */
    public static String eventListRequest(String domain, String list, String groupId, String deviceId,
                                          String appVersion) {
        // list becomes part of the path, not a parameter, and appendEncodedPath does not encode
        // it. "types" gives the path events/types.
        return build(domain, "events/" + list, deviceId, appVersion, "group", groupId);
    }

    /** Creates an event, or updates the one with the id in params; params are name, value, ... */
    public static String eventSaveRequest(String domain, boolean update, String deviceId, String appVersion,
                                          String... params) {
        // params must come as name, value pairs. build reads them two at a time, so an odd count
        // throws ArrayIndexOutOfBoundsException on the last name.
        return build(domain, update ? "events/update" : "events/create", deviceId, appVersion, params);
    }

    public static String notificationSettingsRequest(String domain, String deviceId, String appVersion) {
        return build(domain, "notifications/settings", deviceId, appVersion);
    }

    public static String saveNotificationSettingRequest(String domain, String id, boolean enabled, int muted,
                                                        String until, String deviceId, String appVersion) {
        // enabled goes as "true" or "false", muted as decimal text, and until exactly as given.
        return build(domain, "notifications/settings/save", deviceId, appVersion, "id", id,
                "enabled", String.valueOf(enabled), "muted", String.valueOf(muted), "until", until);
    }

    public static String wallUrl(String token, String userKey, String wallId, int page, int type, String appVersion,
                                 String deviceId) {
        // In this signature appVersion comes before deviceId, the reverse of most methods here.
        // They are handed to build in build's own order.
        return build(null, "feed/wall", deviceId, appVersion, "token", token, "key", userKey, "id", wallId,
                "page", String.valueOf(page), "type", String.valueOf(type));
    }

    /** HMAC-SHA256 of url under key, hex. */
    public static String buildAuth(String key, String url) {
        try {
            // HmacSHA256 is keyed with the key's UTF-8 bytes, and the digest is 32 bytes, so the
            // hex result is always 64 characters.
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(url.getBytes("UTF-8"))) {
                // %02x keeps leading zeros and treats the byte as unsigned, so 0x0a gives "0a" and
                // -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            // Checked crypto and encoding failures are rethrown as IllegalStateException, so
            // callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static String deleteStoryUrl(String storyId, String token, String appVersion, String deviceId) {
        // As in wallUrl, appVersion comes before deviceId in the signature.
        return build(null, "feed/story/delete", deviceId, appVersion, "token", token, "id", storyId);
    }

    public static String commentUrl(String token, String storyId, String text, String appVersion, String deviceId) {
        return build(null, "feed/comment", deviceId, appVersion, "token", token, "story", storyId, "text", text);
    }

    /** The ids go joined with ",". */
    public static String followGroupUrl(String token, boolean notify, int type, String name, String description,
                                        String mode, List<?> ids, String appVersion, String deviceId) {
        // The ids are joined by ",", so [4, 7] becomes 4,7. build then encodes the comma, and the
        // query holds ids=4%2C7.
        return build(null, "feed/follow", deviceId, appVersion, "token", token, "notify", String.valueOf(notify),
                "type", String.valueOf(type), "name", name, "description", description, "mode", mode,
                "ids", TextUtils.join(",", ids));
    }

    /**
     * key: the anonymous id of an anonymous vote, else null. The device id comes from the app's context; the
     * last value is the caller's device id or, from the category feed, its language.
     */
    public static String voteUrl(String token, String storyId, String value, String key, String appVersion,
                                 String deviceIdOrLanguage) {
        // The device id here always comes from appDeviceId. A null key is sent as an empty key
        // value.
        return build(null, "feed/vote", appDeviceId(), appVersion, "token", token, "story", storyId, "value", value,
                "key", key);
    }

    public static String likeStoryUrl(String token, String userId, String storyId, int like, boolean event,
                                      String eventDateId, String appVersion, String deviceId) {
        return build(null, "feed/like", deviceId, appVersion, "token", token, "user", userId, "story", storyId,
                "like", String.valueOf(like), "event", String.valueOf(event), "date", eventDateId);
    }

    public static String profileUrl(String domain, String userId, String deviceId, String appVersion) {
        return build(domain, "feed/profile", deviceId, appVersion, "id", userId);
    }

    /** A category's stories; the device id comes from the app's context. */
    public static String storiesUrl(String domain, int category, int uuid, String userKey, String appVersion,
                                    String language) {
        // category and uuid are ints sent as decimal text, and lang is sent as given.
        return build(domain, "feed/stories", appDeviceId(), appVersion, "category", String.valueOf(category),
                "uuid", String.valueOf(uuid), "key", userKey, "lang", language);
    }

    /** A page of the stories at url (a path the server gave); the device id comes from the app's context. */
    public static String storiesPageUrl(String domain, String url, int page, String appVersion, String language) {
        // The server-given url is appended by appendEncodedPath, so it must already be
        // percent-encoded. It lands after any path the base already has.
        return build(domain, url, appDeviceId(), appVersion, "page", String.valueOf(page), "lang", language);
    }

    /** likeStoryUrl for callers that send the language; the device id comes from the app's context. */
    public static String likeUrl(String domain, String userId, String storyId, int like, boolean event,
                                 String eventDateId, String appVersion, String language) {
        // Unlike likeStoryUrl, there is no token parameter, and the domain picks the server.
        return build(domain, "feed/like", appDeviceId(), appVersion, "user", userId, "story", storyId,
                "like", String.valueOf(like), "event", String.valueOf(event), "date", eventDateId, "lang", language);
    }

    private static String appDeviceId() {
        // Uses the context that AppSession.getContext returns, so callers of these methods need
        // not pass one.
        return DeviceInfo.getDeviceId(com.valtevel.woworker.utils.AppSession.getContext());
    }

    /** base/path?name=value&...&device=..&version=.. with the values URL-encoded; null is sent empty. */
    private static String build(String domain, String path, String deviceId, String appVersion, String... params) {
        String base;
        synchronized (RequestFactory.class) {
            // A non-empty domain bypasses serverUrl entirely. build reads the field directly and
            // never loads the resource, so a null or empty domain needs setServerUrl or
            // getServerUrl to have run first.
            base = TextUtils.isEmpty(domain) ? serverUrl : domain;
        }
        // A null base becomes an empty Uri. appendEncodedPath joins path to base's path with a
        // slash without re-encoding, so a base ending in /api with path login gives .../api/login.
        Uri.Builder builder = Uri.parse(base == null ? "" : base).buildUpon().appendEncodedPath(path);
        // Pairs are read two at a time. {"page", "3", "lang", null} gives page=3&lang=, because a
        // null value goes out empty.
        for (int i = 0; i < params.length; i += 2) {
            // appendQueryParameter encodes both name and value, so a space becomes %20 and &
            // becomes %26.
            builder.appendQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        // device and version always come last, after the caller's parameters, and are present even
        // when empty.
        builder.appendQueryParameter("device", deviceId == null ? "" : deviceId);
        builder.appendQueryParameter("version", appVersion == null ? "" : appVersion);
        return builder.build().toString();
    }

    /** A wall page from the central server, for the client code; category may be empty. */
    public static String buildWallUrl(String category, String clientCode, String wallId, int page, int refresh,
                                      String deviceId, String appVersion) {
        // refresh here is an int sent as decimal text, unlike the boolean in
        // buildTicketPageRequest.
        return build(null, "wall", deviceId, appVersion, "category", category, "code", clientCode, "id", wallId,
                "page", String.valueOf(page), "refresh", String.valueOf(refresh));
    }

    public static String buildSavedUrl(String domain, String anonymousId, String userId, int page, String deviceId,
                                       String appVersion) {
        return build(domain, "wall/saved", deviceId, appVersion, "anonymous", anonymousId, "user", userId,
                "page", String.valueOf(page));
    }

    public static String buildFilteredUrl(String domain, String anonymousId, String userId, int page, int filter,
                                          String deviceId, String appVersion) {
        // filter goes as decimal text, after anonymous, user and page.
        return build(domain, "wall/filtered", deviceId, appVersion, "anonymous", anonymousId, "user", userId,
                "page", String.valueOf(page), "filter", String.valueOf(filter));
    }

    public static String buildCategoryUrl(String domain, String anonymousId, String category, int page,
                                          String wallId, int refresh, String deviceId, String appVersion) {
        return build(domain, "wall/category", deviceId, appVersion, "anonymous", anonymousId, "category", category,
                "page", String.valueOf(page), "id", wallId, "refresh", String.valueOf(refresh));
    }

    /** The value of the query parameter name in url, or null. */
    public static String getUrlParameter(String name, String url) {
        // Android's Uri decodes the value and returns the first match when the name repeats, or
        // null when it is absent.
        return Uri.parse(url).getQueryParameter(name);
    }

    public static String buildCommentsUrl(String domain, String storyId, int page, String deviceId, String appVersion) {
        return build(domain, "wall/comments", deviceId, appVersion, "id", storyId, "page", String.valueOf(page));
    }

    public static String buildCommentUrl(String domain, String storyId, String text, String deviceId,
                                         String appVersion) {
        return build(domain, "wall/comment", deviceId, appVersion, "id", storyId, "text", text);
    }

    /** value 1 adds the reaction, 0 removes it. */
    public static String buildReactionUrl(String domain, int storyId, int reaction, int value, String deviceId,
                                          String appVersion) {
        // For example, storyId 12, reaction 3 and value 1 give id=12&reaction=3&value=1, followed
        // by device and version.
        return build(domain, "wall/reaction", deviceId, appVersion, "id", String.valueOf(storyId),
                "reaction", String.valueOf(reaction), "value", String.valueOf(value));
    }

    /** anonymousId is null for a vote with the user's name. */
    public static String buildVoteUrl(String domain, String storyId, String value, String anonymousId,
                                      String deviceId, String appVersion) {
        // A null anonymousId goes out as an empty anonymous value.
        return build(domain, "wall/vote", deviceId, appVersion, "id", storyId, "value", value,
                "anonymous", anonymousId);
    }

    public static String buildStoryLikeUrl(String domain, String userId, String storyId, int like, boolean event,
                                           String eventDate, String deviceId, String appVersion) {
        return build(domain, "wall/like", deviceId, appVersion, "user", userId, "id", storyId,
                "like", String.valueOf(like), "event", String.valueOf(event), "date", eventDate);
    }

    public static String buildBannersUrl(String domain, String place, int count, String deviceId, String appVersion) {
        // count is an int sent as decimal text.
        return build(domain, "wall/banners", deviceId, appVersion, "place", place, "count", String.valueOf(count));
    }

    /** Counts the click and answers the banner with its link. */
    public static String buildBannerUrl(String domain, String bannerId, String deviceId, String appVersion) {
        return build(domain, "wall/banner", deviceId, appVersion, "id", bannerId);
    }

    public static String toJson(Object value) {
        // A new Gson is made per call, and a null value becomes the text null.
        return new com.google.gson.Gson().toJson(value);
    }

    /** A document's own address, with the device id and app version that every request carries. */
    public static String documentRequest(String url, String deviceId, String appVersion) {
        // The url keeps its own scheme, host and path instead of being combined with a domain. The
        // two parameters are added after any query the url already has.
        return Uri.parse(url).buildUpon().appendQueryParameter("device", deviceId)
                .appendQueryParameter("version", appVersion).build().toString();
    }

    /** A chat request ("chat", "chat/send", ...) of the domain; params are name, value, ... */
    public static String chatRequest(String domain, String path, String deviceId, String appVersion,
                                     String... params) {
        // Behaves as build with the caller's path and pairs, and the path is appended without
        // encoding.
        return build(domain, path, deviceId, appVersion, params);
    }
}
