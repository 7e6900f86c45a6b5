package com.valtevel.woworker.utils;

import android.content.Context;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.dto.response.ResponseLogin;

import storage.AppStorage;
import storage.PreferenceKeys;

/**
 * The application context and the signed-in session: the user's login and the company area
 * stored for it. AndroidApplication.onCreate calls init.
 */
public final class AppSession {

    private static Context context;

    private AppSession() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context getContext() {
        return context;
    }

    /** The saved login, or null when nobody is signed in. */
    private static ResponseLogin getLogin() {
        return context != null ? ResponseLogin.getSaved(context) : null;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public static ResponseLogin.User getUser() {
        ResponseLogin login = getLogin();
        return login != null ? login.getUser() : null;
    }

    /** The area of the user's company whose id is the company id stored for the user, or null. */
    public static CompanyArea getCompanyArea() {
        ResponseLogin login = getLogin();
        if (login == null || login.getCompany() == null || login.getCompany().getAreas() == null) {
            return null;
        }
        String areaId = AppStorage.getInstance(context).getString(PreferenceKeys.sessionKey(login.getId()));
        for (CompanyArea area : login.getCompany().getAreas()) {
            if (area.getId() != null && area.getId().equals(areaId)) {
                return area;
            }
        }
        return null;
    }
}
