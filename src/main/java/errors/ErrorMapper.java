/*
 * Maps an error code to the exception type the screens react to, passing the message through
 * unchanged. Code 0 becomes a connection failure, 401 and 403 an authorization failure, and 426 a
 * version requirement. Every other code becomes a bad response that keeps the code.
 */
package errors;

import com.valtevel.woworker.utils.exceptions.AuthorizationException;
import com.valtevel.woworker.utils.exceptions.ConnectionServiceException;
import com.valtevel.woworker.utils.exceptions.HappyException;
import com.valtevel.woworker.utils.exceptions.ServiceBadResponseException;
import com.valtevel.woworker.utils.exceptions.VersionRequirementException;

import callbacks.ErrorInfo;

/** Turns an ErrorInfo into the exception BaseActivity.handleError shows, as the request layer does. */
public final class ErrorMapper {

    private ErrorMapper() {
    }

    public static HappyException map(ErrorInfo error) {
        int code = error.getCode();
        if (code == 0) {
            return new ConnectionServiceException(error.getMessage());
        } else if (code == 401 || code == 403) {
            return new AuthorizationException(error.getMessage());
        } else if (code == 426) {
            return new VersionRequirementException(error.getMessage());
        }
        return new ServiceBadResponseException(error.getMessage(), code);
    }
}
