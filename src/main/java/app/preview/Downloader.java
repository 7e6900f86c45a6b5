package app.preview;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import app.links.LinkData;

/**
 * Resolves a short (redirecting) link to the address it leads to, off the main thread, and hands
 * it back on the activity's UI thread. A link that cannot be reached resolves to itself.
 */
public class Downloader {

    private final Activity activity;

    public Downloader(Activity activity) {
        this.activity = activity;
    }

    public void resolve(Consumer<LinkData> callback, String url) {
        Executors.newSingleThreadExecutor().execute(() -> {
            String target = url;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10000);
                String location = connection.getHeaderField("Location");
                if (connection.getResponseCode() / 100 == 3 && location != null) {
                    target = location;
                }
                connection.disconnect();
            } catch (Exception e) {
                // Unreachable: the link is opened as it is.
            }
            String resolved = target;
            activity.runOnUiThread(() -> callback.accept(new LinkData(resolved)));
        });
    }
}
