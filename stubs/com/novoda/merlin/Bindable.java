// Stand-in for Merlin (com.novoda:merlin is not served): only the members the app calls, on ConnectivityManager.
package com.novoda.merlin;

/** Stand-in for Merlin 1.2.1: told the network state when Merlin binds. */
public interface Bindable {
    void onBind(NetworkStatus networkStatus);
}
