package routes;

import com.valtevel.woworker.beans.CompanyArea;

import host.NavigationHost;

/**
 * A place of the main screen; navigate shows it through the host.
 */
public interface Route {

    /** The area this route opens, or null when it opens none. */
    CompanyArea getArea();

    void navigate(NavigationListener listener, NavigationHost host);
}
