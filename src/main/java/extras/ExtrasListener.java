package extras;

import android.content.Intent;

import openid.OpenIdProvider;

/**
 * What ExtrasHandler asks the main screen to do for the extras it was started with.
 */
public interface ExtrasListener {

    void handleLoginIntent();

    void openOpenIdLogin(OpenIdProvider provider);

    void onMainRequested();

    void onActivityRequestResult(int resultCode);

    void onActivityResultHandled(int requestCode, Intent data);

    void showInfoDialog(String title, String text);

    void showAccountDialog();

    String getSessionId();
}
