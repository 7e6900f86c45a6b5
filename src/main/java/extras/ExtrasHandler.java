/*
 * Dispatches the ACTION extra of a main screen's start intent. A sync action notifies registered
 * screens through EventRegistry, wrapped in the SyncCallbacks' start and finish when callbacks are
 * present. A main action goes to the ExtrasListener or, without one, to the SyncCallbacks, and
 * other actions reach only an ExtrasListener. Each public constructor sets one of listener and
 * callbacks and leaves the other null. With clearWhenHandled, the activity's intent extras are
 * replaced by an empty bundle after any named action.
 */
package extras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import events.EventRegistry;
import intents.SyncCallbacks;
import openid.OpenIdProvider;

/**
 * Carries out the request a main screen was started with (push or link): the extra ACTION names
 * it, the other extras are its data. The main-left screen is an ExtrasListener, the scheduler screen
 * a SyncCallbacks. With clearWhenHandled the extras are removed from the start intent afterwards,
 * so the request is not carried out again.
 */
public class ExtrasHandler {

    public static final String ACTION = "action";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_OPEN_ID = "open_id";
    public static final String ACTION_MAIN = "main";
    public static final String ACTION_ACCOUNT = "account";
    public static final String ACTION_MESSAGE = "message";
    public static final String ACTION_RESULT = "result";
    public static final String ACTION_SYNC = "sync";
    public static final String PROVIDER = "provider";
    public static final String TITLE = "title";
    public static final String TEXT = "text";
    public static final String REQUEST_CODE = "request_code";
    public static final String RESULT_CODE = "result_code";

    private final Activity activity;
    private final ExtrasListener listener;
    private final SyncCallbacks callbacks;
    private final boolean clearWhenHandled;

    public ExtrasHandler(Activity activity, ExtrasListener listener, boolean clearWhenHandled) {
        this(activity, listener, null, clearWhenHandled);
    }

    public ExtrasHandler(Activity activity, SyncCallbacks callbacks, boolean clearWhenHandled) {
        this(activity, null, callbacks, clearWhenHandled);
    }

    private ExtrasHandler(Activity activity, ExtrasListener listener, SyncCallbacks callbacks, boolean clearWhenHandled) {
        this.activity = activity;
        this.listener = listener;
        this.callbacks = callbacks;
        this.clearWhenHandled = clearWhenHandled;
    }

    public void handleIntent(Bundle extras) {
        String action = extras.getString(ACTION);
        // With no action nothing is dispatched and the extras are not cleared either.
        if (action == null) {
            return;
        }
        if (ACTION_SYNC.equals(action)) {
            if (callbacks != null) {
                callbacks.onSyncStarted();
            }
            // Runs synchronously, so onSyncFinished comes only after every registered screen's
            // onSyncRequested has returned.
            EventRegistry.requestSync();
            if (callbacks != null) {
                callbacks.onSyncFinished();
            }
        } else if (ACTION_MAIN.equals(action)) {
            if (listener != null) {
                listener.onMainRequested();
            } else {
                // Reached when the handler was built with SyncCallbacks instead of a listener.
                callbacks.onStartupRequested();
            }
        } else if (listener != null) {
            handle(action, extras);
        }
        // Clearing comes after dispatch, so handlers have already read their extras.
        if (clearWhenHandled) {
            clear();
        }
    }

    private void handle(String action, Bundle extras) {
        switch (action) {
            case ACTION_LOGIN:
                listener.handleLoginIntent();
                break;
            case ACTION_OPEN_ID:
                // The provider is read back as a serializable and is null when that extra is
                // missing.
                listener.openOpenIdLogin((OpenIdProvider) extras.getSerializable(PROVIDER));
                break;
            case ACTION_ACCOUNT:
                listener.showAccountDialog();
                break;
            case ACTION_MESSAGE:
                listener.showInfoDialog(extras.getString(TITLE), extras.getString(TEXT));
                break;
            case ACTION_RESULT:
                // The whole extras bundle is copied into a new Intent as the result data; the
                // request and result codes read as 0 when absent.
                listener.onActivityResultHandled(extras.getInt(REQUEST_CODE), new Intent().putExtras(extras));
                listener.onActivityRequestResult(extras.getInt(RESULT_CODE));
                break;
            // Unknown actions do nothing.
            default:
                break;
        }
    }

    /** Removes the start intent's extras. */
    public void clear() {
        // Replaces the whole bundle, so every extra is dropped, not only ACTION, and a later
        // handleIntent on the same intent's extras finds no action.
        activity.getIntent().replaceExtras(new Bundle());
    }
}
