package executor;

import android.app.Activity;
import android.content.Context;

import app.base.BaseActivity;
import app.requests.RequestCore;
import app.requests.RequestListener;

import com.valtevel.woworker.utils.exceptions.HappyException;

/**
 * Runs a request that handles its own result on the activity. Failures go to the listener, or
 * without one to the BaseActivity's error handling. showProgress shows the progress dialog while
 * the request runs.
 */
public class RequestExecutor {
    public interface Request {
        String getUrl(Context context);

        void onResult(Activity activity, String body);
    }

    private final Activity activity;
    private final RequestListener listener;
    private final boolean showProgress;

    public RequestExecutor(Activity activity, RequestListener listener, boolean showProgress) {
        this.activity = activity;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    public void execute(Request request) {
        if (showProgress && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialogDelayed();
        }
        RequestCore.get(request.getUrl(activity), String.class, (result, body) -> {
            hideProgress();
            request.onResult(activity, body);
        }, this::onFailure, null);
    }

    private void onFailure(HappyException ex) {
        hideProgress();
        if (listener != null) {
            listener.failureCall(ex);
        } else if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).handleError(ex);
        }
    }

    private void hideProgress() {
        if (showProgress && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgressDialog();
        }
    }
}
