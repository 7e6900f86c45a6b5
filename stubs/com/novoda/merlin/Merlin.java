// Stand-in for Merlin (com.novoda:merlin is not served): only the members the app calls, on ConnectivityManager.
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Merlin 1.2.1 (not served) on ConnectivityManager: while bound, registered
 * callbacks hear on the main thread when the default network comes and goes; bind tells the
 * bindables the current state. unbind stops and clears the registrations.
 */
public class Merlin {

    private final ConnectivityManager connectivity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Connectable> connectables = new ArrayList<>();
    private final List<Disconnectable> disconnectables = new ArrayList<>();
    private final List<Bindable> bindables = new ArrayList<>();
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            main.post(() -> {
                for (Connectable connectable : new ArrayList<>(connectables)) {
                    connectable.onConnect();
                }
            });
        }

        @Override
        public void onLost(Network network) {
            main.post(() -> {
                for (Disconnectable disconnectable : new ArrayList<>(disconnectables)) {
                    disconnectable.onDisconnect();
                }
            });
        }
    };
    private boolean bound;

    private Merlin(Context context) {
        connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static class Builder {
        /**
         * Each with...Callbacks call here only returns the builder and turns nothing on, so
         * connectable, disconnectable and bindable registrations all work whichever of these calls
         * were made; in Merlin these calls are what enable each kind of callback.
         */
        public Builder withConnectableCallbacks() {
            return this;
        }

        public Builder withDisconnectableCallbacks() {
            return this;
        }

        public Builder withBindableCallbacks() {
            return this;
        }

        public Merlin build(Context context) {
            return new Merlin(context);
        }
    }

    public void registerConnectable(Connectable connectable) {
        if (!connectables.contains(connectable)) {
            connectables.add(connectable);
        }
    }

    public void registerDisconnectable(Disconnectable disconnectable) {
        if (!disconnectables.contains(disconnectable)) {
            disconnectables.add(disconnectable);
        }
    }

    public void registerBindable(Bindable bindable) {
        if (!bindables.contains(bindable)) {
            bindables.add(bindable);
        }
    }

    public void bind() {
        if (!bound) {
            bound = true;
            connectivity.registerDefaultNetworkCallback(callback);
        }
        // Told once the binding is done (after the caller's registrations), as Merlin's service does.
        main.post(() -> {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            NetworkStatus status = info != null && info.isConnected()
                    ? NetworkStatus.newAvailableInstance() : NetworkStatus.newUnavailableInstance();
            for (Bindable bindable : new ArrayList<>(bindables)) {
                bindable.onBind(status);
            }
        });
    }

    public void unbind() {
        if (bound) {
            bound = false;
            connectivity.unregisterNetworkCallback(callback);
        }
        connectables.clear();
        disconnectables.clear();
        bindables.clear();
    }
}
