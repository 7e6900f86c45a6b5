package feed;

import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.dto.response.ResponseProfile;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.requests.RequestListener;

/** Told by DocumentDownloader about a document it fetched; failures go to failureCall. */
public interface FeedListener extends RequestListener {

    default void onDocumentDownloaded(Document document) {
    }

    default void onDocumentClick(Document document) {
    }

    default void onDocumentUpdated(Document document) {
    }

    default void onDocumentDeleted(Document document) {
    }

    default void showError(HappyException ex) {
    }

    default void showMessage(String message) {
    }

    default void showErrorMessage(String message) {
    }

    /** A profile ProfileRequest loaded, with its raw JSON. */
    default void onProfileLoaded(ResponseProfile profile, String body) {
    }

    default void onLoadError(HappyException ex) {
        failureCall(ex);
    }

    default void resetView() {
    }
}
