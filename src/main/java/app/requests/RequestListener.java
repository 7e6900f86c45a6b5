package app.requests;

import com.valtevel.woworker.utils.exceptions.HappyException;

/**
 * Shared by every request listener: failures that concern the whole app (a required app update)
 * and failures of requests without an error callback of their own.
 */
public interface RequestListener {
    void failureCall(HappyException ex);
}
