/*
 * Fetches the banner list from the given URL and hands it to the listener, together with the raw
 * answer and the caller's bundle. The bundle passes through unchanged, so the caller can tell its
 * requests apart.
 */
package requests;

import android.os.Bundle;

import com.valtevel.woworker.beans.Banner;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import app.requests.RequestCore;
import app.requests.RequestListener;

/** Loads the banners; the list is never null. */
public final class BannerRequest {
    private BannerRequest() {}

    public interface Listener extends RequestListener {
        void onListLoaded(ArrayList banners, String body, Bundle bundle);

        void onEmptyError(HappyException ex);
    }

    public static void execute(String url, Bundle bundle, Listener listener) {
        // A missing answer or a missing banners field yields an empty list, so onListLoaded never
        // gets null.
        RequestCore.get(url, Banners.class, (page, body) -> listener.onListLoaded(
                page != null && page.banners != null ? page.banners : new ArrayList<>(), body, bundle), listener,
                listener::onEmptyError);
    }

    /**
     * The shape the answer is read into: an object whose banners field holds the list.
     */
    private static class Banners {
        ArrayList<Banner> banners;
    }
}
