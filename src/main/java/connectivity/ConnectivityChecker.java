/*
 * Reports whether the device has a connected active network. It asks the system
 * ConnectivityManager each time isConnected is called and caches nothing between calls.
 */
package connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a usable network connection. */
public class ConnectivityChecker {

    private final Context context;

    public ConnectivityChecker(Context context) {
        // Keeps only the application context, so a long-lived checker does not hold on to the
        // activity it was created with.
        this.context = context.getApplicationContext();
    }

    public boolean isConnected() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as not connected.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
