/*
 * Reports whether the device has an active network that is connected or connecting; with no active
 * network, getActiveNetworkInfo is null and the result is false.
 */
package com.ralvano.flexiclient.support;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkChecker {

    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

}
