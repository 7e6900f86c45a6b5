package com.valtevel.woworker.ui.login.login;

import android.app.Activity;

import com.valtevel.woworker.dto.response.ResponseLogin;

import app.login.security.AbstractPasswordCheck;
import storage.AppStorage;

/** The password check of the sign-in: the client-code gate of AbstractPasswordCheck as it is. */
public class PasswordCheck extends AbstractPasswordCheck {

    public PasswordCheck(Activity activity, ResponseLogin login, AppStorage storage) {
        super(activity, login, storage);
    }
}
