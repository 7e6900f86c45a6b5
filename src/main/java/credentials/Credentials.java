/*
 * Holds an immutable user name and password pair. Being Serializable, the pair can travel as one
 * value in an Intent extra or Bundle.
 */
package credentials;

import java.io.Serializable;

/** A user name and password pair. */
public class Credentials implements Serializable {

    private final String user;

    private final String password;

    public Credentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
