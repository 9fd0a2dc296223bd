/*
 * Checks connectivity before network work: it asks the ConnectivityManager for the active network
 * and answers true only when one exists and is connected. Otherwise it shows a short toast on the
 * given activity and answers false.
 */
package com.welviza.universal.tv.remote.control;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class AppUtils {

    /**
     * True when a network is connected; otherwise tells the user so and answers false.
     */
    public static boolean checkInternet(Activity activity) {
        // getActiveNetworkInfo gives null when no network is active, and the null check covers
        // that case.
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return true;
        }
        Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
        return false;
    }
}
