package com.valtevel.woworker;

import android.app.Activity;
import android.app.Application;

import com.valtevel.woworker.utils.AppSession;

import connectivity.ConnectivityChecker;
import di.ServiceLocator;

/**
 * The app's Application: registers the shared services and tracks the activity in front.
 */
public class AndroidApplication extends Application {

    /** Set to 1 when an in-app update has been asked for. */
    public static int updateState;

    /** 1 while the image viewer is opened to review a single picked image. */
    public static int galleryMode;

    private static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        AppSession.init(this);
        ServiceLocator.register(ConnectivityChecker.class, new ConnectivityChecker(this));
    }

    /** The activity in front (a BaseActivity registers itself), or null. */
    public static Activity getForegroundActivity() {
        return currentActivity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
