package data;

/**
 * Source of DataItems a screen may offer; the screens here offer none.
 */
public interface DataProvider {
}
