package requests;

import android.content.Intent;
import android.net.Uri;

import com.valtevel.woworker.utils.AppSession;

/** Opens a link in the browser (or the app that handles it). */
public final class LinkOpener {
    private LinkOpener() {}

    public static void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppSession.getContext().startActivity(intent);
    }
}
