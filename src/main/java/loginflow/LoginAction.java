package loginflow;

import android.app.Activity;

import com.valtevel.woworker.beans.CompanyArea;

import host.ScreenHost;

/** Where the scheduler screen goes: an area (a tab) and the screen it shows for it. */
public interface LoginAction {

    /** The area the action opens, or null for none. */
    CompanyArea getArea();

    void execute(Activity activity, ScreenHost host);
}
