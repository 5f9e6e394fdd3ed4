/*
 * Forwards connectivity broadcasts to one static listener: a screen assigns itself to
 * connectivityReceiverListener, and on each broadcast onReceive reads the active network and
 * passes true only when one exists and is connected.
 */
package com.quavevex.medapps.gcscalculator.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the screen that listens, if any, whether the active network is connected after each
 * connectivity change.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so only one listener is held at a time; assigning replaces the earlier one, and null
     * silences the receiver.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no network, which is reported as
            // false.
            connectivityReceiverListener.onNetworkConnectionChanged(activeNetwork != null && activeNetwork.isConnected());
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
