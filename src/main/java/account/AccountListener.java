/*
 * Callbacks AccountDialog fires for the menu items chosen in it and for its closing.
 */
package account;

/**
 * Actions of the account dialog.
 */
public interface AccountListener {

    void onClearCredentials();

    void showDashboard();

    void reloadMenu();

    void refreshMenu();

    void dismissDialog();

    void showAlert(String title, String message);
}
