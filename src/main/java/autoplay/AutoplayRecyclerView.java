/*
 * A list that pauses, resumes and releases the media players in its rows. Each action visits only
 * the rows currently attached as children, finds the player by its id, and skips rows without one.
 * Resuming happens only while the autoplay setting is on. A null SessionData counts as autoplay.
 */
package autoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtevel.woworker.customviews.MediaPlayerView;

import java.util.ArrayList;

import app.strings.EncodedStrings;

/** A list whose rows may hold players (MediaPlayerView with id EncodedStrings.codeNumberB). */
public class AutoplayRecyclerView extends RecyclerView {

    private boolean autoplay = true;
    private ArrayList mediaObjects = new ArrayList();

    public AutoplayRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoplayStatus(SessionData sessionData) {
        // With no session data, autoplay stays on.
        autoplay = sessionData == null || sessionData.isAutoplay();
    }

    /** The rows' items, as the adapter shows them. */
    public void setMediaObjects(ArrayList mediaObjects) {
        this.mediaObjects = mediaObjects;
    }

    public ArrayList getMediaObjects() {
        return mediaObjects;
    }

    private void eachPlayer(java.util.function.Consumer<MediaPlayerView> action) {
        for (int i = 0; i < getChildCount(); i++) {
            // Rows without a view of this id, or whose view is not a MediaPlayerView, are skipped.
            View player = getChildAt(i).findViewById(EncodedStrings.codeNumberB);
            if (player instanceof MediaPlayerView) {
                action.accept((MediaPlayerView) player);
            }
        }
    }

    public void pausePlayers() {
        eachPlayer(MediaPlayerView::pause);
    }

    public void resumePlayers() {
        // Pausing and releasing always run, but resuming needs autoplay.
        if (autoplay) {
            eachPlayer(MediaPlayerView::resume);
        }
    }

    public void releasePlayers() {
        eachPlayer(MediaPlayerView::release);
    }
}
