package providers;

/**
 * Supplies one int value. Subclasses override getValue to give their own.
 */
public class BaseProvider {

    public int getValue() {
        return 0;
    }
}
