package app.requests;

import com.valtevel.woworker.dto.response.ResponseInitDigitalSign;

/** Starts digital signing: the user's signatures and whether a PIN is asked. */
public final class SignaturesRequest {
    private SignaturesRequest() {}

    public interface Listener extends RequestListener {
        void onInitDigitalSign(ResponseInitDigitalSign response);
    }

    public static void send(String url, Listener listener) {
        RequestCore.get(url, ResponseInitDigitalSign.class,
                (response, body) -> listener.onInitDigitalSign(response), listener,
                null);
    }
}
