/*
 * Reports the current network connection as a string, checking Wi-Fi before mobile data.
 */
package com.valrerix.liteengine.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Returns the actual network state
     *
     * @param context
     * @return - null|error|wifi|mobile
     */
    public static String chkConectionType(Context context) {
        // Kept only when context is null; otherwise one of "wifi", "mobile" or the literal string
        // "null" replaces it.
        String msg = "error";
        if (context != null) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Wi-Fi wins when both are up; a connecting state counts the same as connected.
            if (mWifi != null && mWifi.isConnectedOrConnecting()) {
                msg = "wifi";
            } else if (mMobile != null && mMobile.isConnectedOrConnecting()) {
                msg = "mobile";
            } else {
                // The text "null", not a null reference, meaning neither network is active.
                msg = "null";
            }
        }
        return msg;
    }

}
