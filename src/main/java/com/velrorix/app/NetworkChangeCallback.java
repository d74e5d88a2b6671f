/*
 * Connectivity callback that moves every network event onto MainActivity's UI thread.
 * ConnectivityManager calls these methods off the main thread.
 */
package com.velrorix.app;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkChangeCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(network, "network");
        // Availability posts MainActivityRunnable with kind 20, and loss posts kind 19. The
        // runnable's kind picks the activity action.
        activity.runOnUiThread(new MainActivityRunnable(activity, 20));
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(network, "network");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(networkCapabilities, "caps");
        // Capability changes can arrive many times for one network. Each one carries the new
        // NetworkCapabilities into a TaskRunnable case 15 task.
        activity.runOnUiThread(new playservices.TaskRunnable(activity, 15, networkCapabilities));
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(network, "network");
        activity.runOnUiThread(new MainActivityRunnable(activity, 19));
    }
}
