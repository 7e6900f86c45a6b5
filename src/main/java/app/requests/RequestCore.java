package app.requests;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valtevel.woworker.utils.exceptions.AuthorizationException;
import com.valtevel.woworker.utils.exceptions.ConnectionServiceException;
import com.valtevel.woworker.utils.exceptions.HappyException;
import com.valtevel.woworker.utils.exceptions.ServiceBadResponseException;
import com.valtevel.woworker.utils.exceptions.UnknownException;
import com.valtevel.woworker.utils.exceptions.VersionRequirementException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP core of every request: a GET (or a POST of a file's bytes) on a background thread, the
 * JSON body read through Gson, and the result or the error handed back on the main thread.
 */
public final class RequestCore {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RequestCore() {}

    /** Gets the parsed body and the raw JSON text. */
    public interface Success<T> {
        void onSuccess(T result, String body);
    }

    public interface Failure {
        void onFailure(HappyException ex);
    }

    /**
     * Fetches url and parses it as type (String gives the body itself, byte[] its bytes). A
     * required app update, or any failure when failure is null, goes to listener.failureCall.
     */
    public static <T> void get(String url, Class<T> type, Success<T> success, RequestListener listener, Failure failure) {
        post(url, null, type, success, listener, failure);
    }

    /** get, with content (when not null) sent as the request's body. */
    public static <T> void post(String url, byte[] content, Class<T> type, Success<T> success, RequestListener listener,
                                Failure failure) {
        BACKGROUND.execute(() -> {
            try {
                byte[] bytes = fetchBytes(url, content);
                String body = new String(bytes, StandardCharsets.UTF_8);
                @SuppressWarnings("unchecked")
                T result = type == byte[].class ? (T) bytes : parse(body, type);
                MAIN.post(() -> success.onSuccess(result, body));
            } catch (HappyException ex) {
                MAIN.post(() -> {
                    if (failure == null || ex instanceof VersionRequirementException) {
                        listener.failureCall(ex);
                    } else {
                        failure.onFailure(ex);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Class<T> type) throws HappyException {
        if (type == String.class) {
            return (T) body;
        }
        try {
            return new Gson().fromJson(body, type);
        } catch (JsonParseException e) {
            throw new UnknownException(e.getMessage());
        }
    }

    /**
     * Blocking GET returning the body of a 2xx answer. 401/403 give AuthorizationException, 426
     * VersionRequirementException, other statuses ServiceBadResponseException with the message
     * and code of the JSON error body, network failures ConnectionServiceException.
     */
    public static String fetch(String url) throws HappyException {
        return new String(fetchBytes(url), StandardCharsets.UTF_8);
    }

    /** fetch, giving the body's bytes. */
    public static byte[] fetchBytes(String url) throws HappyException {
        return fetchBytes(url, null);
    }

    private static byte[] fetchBytes(String url, byte[] content) throws HappyException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (content != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(content);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] bytes = read(in);
            if (status >= 200 && status < 300) {
                return bytes;
            }
            String body = new String(bytes, StandardCharsets.UTF_8);
            ErrorBody error = null;
            try {
                error = new Gson().fromJson(body, ErrorBody.class);
            } catch (JsonParseException ignored) {
                // A body that is not JSON leaves the status as the code and no message.
            }
            String message = error != null ? error.message : null;
            if (status == 401 || status == 403) {
                throw new AuthorizationException(message);
            } else if (status == 426) {
                throw new VersionRequirementException(message);
            }
            throw new ServiceBadResponseException(message, error != null ? error.code : status);
        } catch (IOException e) {
            throw new ConnectionServiceException(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static class ErrorBody {
        int code;
        String message;
    }
}
