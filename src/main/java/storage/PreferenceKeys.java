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
}
