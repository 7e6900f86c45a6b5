/*
 * Asks for a single runtime permission on the foreground activity. The builder collects the
 * listener, the permission and the explanation texts. request skips the dialog when the permission
 * is already held. Otherwise it shows the explanation first and asks the system only after OK. The
 * listener hears the answer through onGranted or onDenied. With no foreground activity, or one
 * that is not a ComponentActivity, nothing happens and the listener is never called.
 */
package permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.valtevel.woworker.AndroidApplication;

import java.util.Collections;

import permissioncallbacks.PermissionListener;

/**
 * Asks the user for one permission on the activity in front: the title and message explain why,
 * then the system asks; the listener hears the answer.
 */
public class PermissionHelper {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private PermissionListener listener;
        private String permission;
        private String title;
        private String message;

        public Builder setListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermission(String permission) {
            this.permission = permission;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The listener and permission must be set before this call. Both branches that answer use
         * the listener directly.
         */
        public void request() {
            Activity activity = AndroidApplication.getForegroundActivity();
            if (activity == null) {
                return;
            }
            // A permission already held is reported at once and synchronously, without a dialog.
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                listener.onGranted();
            } else if (activity instanceof ComponentActivity) {
                // Cancel counts as a denial, reported as a one-element list holding the
                // permission.
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> ask((ComponentActivity) activity))
                        .setNegativeButton(android.R.string.cancel,
                                (dialog, which) -> listener.onDenied(Collections.singletonList(permission)))
                        .show();
            }
        }

        /**
         * Registers through the activity's result registry, so the launcher can be created after
         * the activity has started.
         */
        private void ask(ComponentActivity activity) {
            // A one-slot array lets the result callback reach the launcher that is still being
            // created, so it can unregister itself.
            ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
            // The key depends only on the permission, so asking for the same permission twice
            // reuses the key. Unregistering on each result frees it again.
            launcher[0] = activity.getActivityResultRegistry().register("permission_" + permission,
                    new ActivityResultContracts.RequestPermission(), granted -> {
                        launcher[0].unregister();
                        if (granted) {
                            listener.onGranted();
                        } else {
                            listener.onDenied(Collections.singletonList(permission));
                        }
                    });
            launcher[0].launch(permission);
        }
    }
}
