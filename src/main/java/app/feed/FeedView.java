package app.feed;

import android.app.Activity;

import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

public interface FeedView {

    /**
     * Set the current loading state
     *
     * @param loading loading state
     */
    void setRefreshing(boolean loading);

    /**
     * Show a message on the screen
     *
     * @param message message to show
     */
    void showMessage(String message);

    /**
     * Current state of loading
     *
     * @return loading state
     */
    boolean isLoading();

    /**
     * Data was updated
     */
    void onDataUpdated();

    /**
     * Show the document detail
     *
     * @param document document
     */
    void showDocument(Document document);

    /**
     * Receives the int code carried in a successful response's bundle, or 0 if it is absent.
     */
    void setResultCode(int resultCode);

    /**
     * The presenter calls this after every completed request, on success or failure.
     */
    void finishLoading();

    Activity getActivity();

    /**
     * Show the list of information from the feeds
     * @param stories Information
     */
    void showList(ArrayList stories);

    void errorService(HappyException exception);

    /**
     * The presenter always passes false for cancelable.
     */
    void startLoading(String message, boolean cancelable);
}
