// Stand-in for Merlin (com.novoda:merlin is not served): only the members the app calls, on ConnectivityManager.
package com.novoda.merlin;

/** Stand-in for Merlin 1.2.1: told when the network comes up. */
public interface Connectable {
    void onConnect();
}
