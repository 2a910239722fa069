/*
 * Connectivity checks built on ConnectivityManager and WifiManager. Three methods ask whether an
 * active network exists: one shows the answer in a long Snackbar on the given view, and two return
 * it as a boolean, also checking availability. checkWifiOnAndConnected instead asks whether the
 * Wi-Fi radio is on and joined to a network.
 */
package com.qs.outreach;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.design.widget.Snackbar;
import android.view.View;

public class Network {
    public void snackBarNetworkCheck(Context context, View view) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network gives the "no access" message; any active network, available or not,
        // gives the other.
        if (networkInfo == null) {
            Snackbar.make(view, "You do not have internet Access!!!", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else {
            Snackbar.make(view, "You have internet Access, YES!!!", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    public boolean isNetworkConnected(Context context, View view) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // An active network must also report isAvailable; no active network gives false.
        if (networkInfo != null)
            return networkInfo.isAvailable();

        return false;
    }

    /**
     * Same check as isNetworkConnected, callable without an instance or a view.
     */
    public static boolean isNetworkConnectedStatic(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null)
            return networkInfo.isAvailable();

        return false;
    }

    public static boolean checkWifiOnAndConnected(Context context) {
        WifiManager wifiMgr = (WifiManager)
                context.getSystemService(Context.WIFI_SERVICE);

        if (wifiMgr.isWifiEnabled()) {
            // Wi-Fi adapter is ON
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

            if (wifiInfo == null)
                return false;
            else
                return( wifiInfo.getNetworkId() != -1 );
        } else {
            // Wi-Fi adapter is OFF
            return false;
        }
    }
}
