package requests;

import com.valtevel.woworker.dto.BaseDto;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.requests.RequestListener;

/** The feed presenters' listener of a request that changes something: the answer or the error. */
public interface ResponseListener extends RequestListener {
    void onResponse(BaseDto dto);

    void onNetworkError(HappyException ex);
}
