package com.valtevel.woworker.ui.splash;

import android.os.Bundle;

import app.base.BaseActivity;
import navigation.NavigationHelper;

/**
 * Launcher: opens the login screen, or with a stored login the main screen of its menuType. When
 * the session check offers a support ticket, that choice is made first and the start follows on
 * return.
 */
public class SplashActivity extends BaseActivity {

    private boolean sessionError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!sessionError) {
            NavigationHelper.openStart(this, getLoginResponse());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NavigationHelper.openStart(this, getLoginResponse());
    }

    @Override
    public void onSessionError(String ticketNumber) {
        sessionError = true;
        super.onSessionError(ticketNumber);
    }
}
