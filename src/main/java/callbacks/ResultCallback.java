package callbacks;

/** Outcome of an operation that returns no value. */
public interface ResultCallback {
    void onSuccess();

    void onError(ErrorInfo error);
}
