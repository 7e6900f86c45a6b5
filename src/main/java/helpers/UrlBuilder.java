package helpers;

import android.text.TextUtils;

/**
 * Adds a size/variant query to a picture URL.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String build(String url, String query) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
