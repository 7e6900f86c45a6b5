/*
 * Loops on AsyncTask's background thread, sleeping and then publishing progress, so refreshArea
 * runs on the main thread. The loop ends on cancellation or on an interrupted sleep.
 */
package app.chat;

import android.os.AsyncTask;

/** While running, asks the presenter every 30 seconds to refresh its (individual) area. */
public class LoadTask extends AsyncTask<Void, Void, Void> {

    private static final long PERIOD_MS = 30000;
    private final ChatActions listener;

    public LoadTask(ChatActions listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        while (!isCancelled()) {
            try {
                Thread.sleep(PERIOD_MS);
            } catch (InterruptedException e) {
                return null;
            }
            publishProgress();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // A tick published just before cancel can still arrive here, so it is dropped.
        if (!isCancelled()) {
            listener.refreshArea();
        }
    }
}
