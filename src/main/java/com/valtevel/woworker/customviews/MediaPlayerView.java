/*
 * Keeps at most one MediaPlayer for the current url and drives it by taps. The first tap creates
 * the player, prepares it asynchronously and starts it once prepared; later taps pause or resume
 * it. setUrl releases any player before taking a new url, and pause, resume and release do nothing
 * when there is no player.
 */
package com.valtevel.woworker.customviews;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.TextView;

/** Plays an audio url on tap; the list pauses, resumes and releases it with its row. */
public class MediaPlayerView extends TextView {

    private MediaPlayer player;
    private String url;

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> toggle());
    }

    public void setUrl(String url) {
        // Releasing first stops the old audio and frees its player, so the next tap builds a fresh
        // one for the new url.
        release();
        this.url = url;
    }

    private void toggle() {
        if (player == null && url != null) {
            try {
                player = new MediaPlayer();
                player.setDataSource(url);
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepareAsync();
            } catch (java.io.IOException e) {
                // When setDataSource fails, the player is released and set to null, so the next
                // tap starts over.
                release();
            }
        } else if (player != null && player.isPlaying()) {
            player.pause();
        } else if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
