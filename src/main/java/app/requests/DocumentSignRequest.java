/*
 * Sends the signing call through RequestCore and reports only completion, handing the caller's
 * bundle to the loaded callback or the error callback.
 */
package app.requests;

import android.os.Bundle;

import com.valtevel.woworker.dto.BaseDto;
import com.valtevel.woworker.utils.exceptions.HappyException;

/** Signs a ticket's document; the bundle (with the document) comes back either way. */
public final class DocumentSignRequest {
    private DocumentSignRequest() {}

    public interface Listener extends RequestListener {
        void onDocumentLoaded(Bundle bundle);

        void onDocumentError(Bundle bundle, HappyException ex);
    }

    public static void send(String url, Bundle bundle, Listener listener) {
        // The parsed BaseDto and the raw body are dropped, and a required update still goes to
        // failureCall.
        RequestCore.get(url, BaseDto.class,
                (result, body) -> listener.onDocumentLoaded(bundle), listener,
                ex -> listener.onDocumentError(bundle, ex));
    }
}
