package storage;

/**
 * Names of the values kept in AppStorage. Keys that take a user id are kept per user. Keys that
 * start with CACHE_PREFIX hold cached server data and are dropped by AppStorage.clearCache().
 */
public final class PreferenceKeys {

    static final String CACHE_PREFIX = "cache_";

    private PreferenceKeys() {
    }

    /** The signed-in user's login response, as JSON. */
    public static String savedLogin() {
        return "saved_login";
    }

    /** The signed-in user's id. */
    public static String userIdKey() {
        return "user_id";
    }

    /** The login settings (LoginSettings JSON) of a user. */
    public static String loginSettingsKey(String userId) {
        return "login_settings_" + userId;
    }

    /** The client identifier (last client version) the push and clean-cache checks use. */
    public static String lastVersion() {
        return "last_version";
    }

    /** A user's client code, as JSON. */
    public static String clientCode(String userId) {
        return "client_code_" + userId;
    }

    public static String loginToken(String userId) {
        return "login_token_" + userId;
    }

    /** The push token last sent to the server. */
    public static String currentToken(String userId) {
        return "push_token_" + userId;
    }

    /** The push token sent before the current one. */
    public static String oldToken(String userId) {
        return "old_push_token_" + userId;
    }

    /** The selected topics (area ids), joined with "-". */
    public static String topics() {
        return "topics";
    }

    public static String workingHoursConfigKey(String userId) {
        return "working_hours_config_" + userId;
    }

    /** The last notifications (alerts) response of a user, as JSON. */
    public static String alerts(String userId, int type) {
        return CACHE_PREFIX + "alerts_" + userId + "_" + type;
    }

    /** The company id stored for a user. */
    public static String sessionKey(String userId) {
        return "session_" + userId;
    }

    /** Time in milliseconds of the last what's-up request. */
    public static String whatsupTimestamp(String userId) {
        return "whatsup_time_" + userId;
    }

    /** The stored entry count of a user. */
    public static String storedSetting(String userId) {
        return CACHE_PREFIX + "entries_" + userId;
    }

    /** The last what's-up response of a user, as JSON. */
    public static String whatsup(String userId) {
        return CACHE_PREFIX + "whatsup_" + userId;
    }

    public static String passwordCheckKey(String userId) {
        return "password_check_" + userId;
    }

    /** The server experiments (ServerExperiments JSON). */
    public static String serverExperiments() {
        return "server_experiments";
    }

    /** A story draft of a user in a group, by draft id. */
    public static String getDraftKey(String userId, String group, String draftId) {
        return "draft_" + userId + "_" + group + "_" + draftId;
    }

    /** The id of the last draft a user saved (encoded). */
    public static String getDraftIdKey(String userId) {
        return "draft_id_" + userId;
    }

    /** The stories a user could not publish yet (a JSON array of drafts). */
    public static String getPendingStoriesKey(String userId) {
        return "pending_stories_" + userId;
    }

    /** The stories a user published in a company (a JSON array). */
    public static String getLoginValueKey(String companyId, String userId) {
        return CACHE_PREFIX + "published_" + companyId + "_" + userId;
    }

    /** A user's profile, as JSON. */
    public static String profileKey(String userId) {
        return CACHE_PREFIX + "profile_" + userId;
    }

    /** The anonymous id a user's anonymous votes are sent with. */
    public static String userKey(String userId) {
        return "user_key_" + userId;
    }

    /** A user's last answer for a ticket, as JSON. */
    public static String ticketKey(String userId, String guid) {
        return CACHE_PREFIX + "ticket_" + userId + "_" + guid;
    }

    /** A user's last answer for a ticket at one level, as JSON. */
    public static String ticketLevelKey(String userId, String guid, int levelId) {
        return CACHE_PREFIX + "ticket_" + userId + "_" + guid + "_level_" + levelId;
    }

    /** The cached preview (ResponsePreview JSON) of an item. */
    public static String previewKey(String id) {
        return CACHE_PREFIX + "preview_" + id;
    }

    /** The cached page (ResponseWall JSON) of a group feed's wall. */
    public static String wallKey(String wallId) {
        return CACHE_PREFIX + "feed_wall_" + wallId;
    }

    /** The recent searches, a JSON array of texts. */
    public static String recentSearchesKey() {
        return "recent_searches";
    }

    public static String deviceTokenKey() {
        return "device_token";
    }

    /** A user's cached stories (a JSON array) of a category. */
    public static String storiesKey(String category, String userId) {
        return CACHE_PREFIX + "stories_" + category + "_" + userId;
    }

    /** A user's personal groups and their categories, as JSON. */
    public static String personalGroupsKey(String userId) {
        return CACHE_PREFIX + "personal_groups_" + userId;
    }

    /** A user's cached wall (ResponseWall JSON) of a wall id and category. */
    public static String wallCacheKey(String wallId, String category, String userId) {
        return CACHE_PREFIX + "wall_" + wallId + "_" + category + "_" + userId;
    }

    /** A user's cached saved, filtered or category wall (ResponseWall JSON). */
    public static String wallDataKey(String wallId, String category, String userId) {
        return CACHE_PREFIX + "wall_data_" + wallId + "_" + category + "_" + userId;
    }

    /** The id of the wall a user has open. */
    public static String currentUserKey(String userId) {
        return "current_wall_" + userId;
    }

    /** The wall settings. */
    public static String settingsKey() {
        return "wall_settings";
    }

    /** The document types a user may upload, joined with "-". */
    public static String uploadTypesKey() {
        return "upload_types";
    }

    /** "true" when uploads are on. */
    public static String uploadEnabledKey() {
        return "upload_enabled";
    }
}
