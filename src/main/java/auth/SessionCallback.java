package auth;

/** Lets a SessionListener tell the sender it has taken the new login. */
public interface SessionCallback {
    void onComplete();
}
