package loginmode;

/**
 * How a login is shown again; read from the start intent as a serializable extra.
 */
public enum LoginMode {
    NORMAL
}
