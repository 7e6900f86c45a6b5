package playservices;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Google Play services availability (0 = available).
 */
public class PlayServicesChecker {

    private static final PlayServicesChecker INSTANCE = new PlayServicesChecker();

    public static PlayServicesChecker getInstance() {
        return INSTANCE;
    }

    public int getStatus(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
    }

    public boolean isResolvable(int status) {
        return GoogleApiAvailability.getInstance().isUserResolvableError(status);
    }

    public Dialog getErrorDialog(Activity activity, int status, int requestCode) {
        return GoogleApiAvailability.getInstance().getErrorDialog(activity, status, requestCode);
    }
}
