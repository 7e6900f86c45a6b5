package avatar;

/**
 * Receives the user's picture URL once the profile header exists.
 */
public interface AvatarListener {

    void setAvatar(String url);
}
