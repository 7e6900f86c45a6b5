package data;

/**
 * An item picked from a DataProvider.
 */
public interface DataItem {
}
