/*
 * Fetches a document's raw bytes via RequestCore and returns the caller's bundle to either the
 * save callback or the error callback.
 */
package app.requests;

import android.os.Bundle;

import com.valtevel.woworker.utils.exceptions.HappyException;

/** Downloads a document's bytes; the bundle (with the document) comes back either way. */
public final class DocumentDownloadRequest {
    private DocumentDownloadRequest() {}

    public interface Listener extends RequestListener {
        void requestDocumentSave(byte[] content, Bundle bundle);

        void onDocumentError(Bundle bundle, HappyException ex);
    }

    public static void send(String url, Bundle bundle, Listener listener) {
        // byte[].class skips JSON parsing, and a required app update still goes to failureCall
        // instead of onDocumentError.
        RequestCore.get(url, byte[].class,
                (content, body) -> listener.requestDocumentSave(content, bundle), listener,
                ex -> listener.onDocumentError(bundle, ex));
    }
}
