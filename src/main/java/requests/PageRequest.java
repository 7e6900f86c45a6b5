/*
 * Loads one page from a ready-made URL as a BaseDto and hands it back together with the caller's
 * Bundle, untouched. The two listener interfaces differ only in the name of the success method,
 * and both report failures to onNetworkError.
 */
package requests;

import android.os.Bundle;

import com.valtevel.woworker.dto.BaseDto;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.requests.RequestCore;
import app.requests.RequestListener;

/** Loads a page of items (a story's comments); the bundle comes back unchanged. */
public final class PageRequest {
    private PageRequest() {}

    public interface Listener extends RequestListener {
        void onCountLoaded(BaseDto dto, Bundle bundle);

        void onNetworkError(HappyException ex);
    }

    public interface PageListener extends RequestListener {
        void onRequestSuccessWithBundle(BaseDto dto, Bundle bundle);

        void onNetworkError(HappyException ex);
    }

    /**
     * The lambda captures bundle, so the listener receives the same object the caller passed in.
     */
    public static void execute(String url, Bundle bundle, PageListener listener) {
        RequestCore.get(url, BaseDto.class, (dto, body) -> listener.onRequestSuccessWithBundle(dto, bundle), listener,
                listener::onNetworkError);
    }

    public static void execute(String url, Bundle bundle, Listener listener) {
        RequestCore.get(url, BaseDto.class, (dto, body) -> listener.onCountLoaded(dto, bundle), listener,
                listener::onNetworkError);
    }
}
