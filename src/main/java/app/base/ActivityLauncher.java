package app.base;

import android.content.Intent;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityOptionsCompat;

import result.ActivityResultData;

/**
 * Starts activities for a result and hands each result to the handler given with its launch.
 * Must be created before its owner is started (a field initializer does it).
 */
public class ActivityLauncher {

    public interface ResultHandler {
        void onResult(ActivityResultData result);
    }

    private final ActivityResultLauncher<Intent> launcher;
    private ResultHandler pending;

    private ActivityLauncher(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            ResultHandler handler = pending;
            pending = null;
            if (handler != null) {
                handler.onResult(new ActivityResultData(result.getResultCode(), result.getData()));
            }
        });
    }

    public static ActivityLauncher create(ActivityResultCaller caller) {
        return new ActivityLauncher(caller);
    }

    public void launch(Intent intent, ResultHandler handler) {
        pending = handler;
        launcher.launch(intent);
    }

    public void launchWithOptions(Intent intent, ResultHandler handler, ActivityOptionsCompat options) {
        pending = handler;
        launcher.launch(intent, options);
    }
}
