/*
 * Reports whether the active network declares internet capability, using ConnectivityManager.
 */
package com.brilalix.sail.util4;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.brilalix.sail.jvm.Preconditions;

import strings.StringDecoder;

public final class NetworkUtils {
    public static final NetworkUtils INSTANCE = new NetworkUtils();

    public final boolean isNetworkAvailable(Context context) {
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(6517));
        // Looking up the service by class requires API 23 or later.
        Object systemService = context.getSystemService(ConnectivityManager.class);
        Preconditions.checkNotNullWithMessage(systemService, StringDecoder.decode(6519));
        ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
        // With no active network, getActiveNetwork returns null, getNetworkCapabilities then
        // returns null, and the method returns false.
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // This reports that internet access is declared, not that it was validated.
        return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
