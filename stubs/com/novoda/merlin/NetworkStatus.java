// Stand-in for Merlin (com.novoda:merlin is not served): only the members the app calls, on ConnectivityManager.
package com.novoda.merlin;

/** Stand-in for Merlin 1.2.1: whether a network is available. */
public final class NetworkStatus {

    private final boolean available;

    private NetworkStatus(boolean available) {
        this.available = available;
    }

    public static NetworkStatus newAvailableInstance() {
        return new NetworkStatus(true);
    }

    public static NetworkStatus newUnavailableInstance() {
        return new NetworkStatus(false);
    }

    public boolean isAvailable() {
        return available;
    }
}
