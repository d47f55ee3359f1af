package com.syrivex.traveldoc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * All checks read only the active network. Any exception is logged and returns false.
 */
public class ConnectivityInfoProvider {

    /**
     * Checks if this device is connected to a data network
     *
     * @param context the application's context
     * @return a boolean value indicating if this device has an active network connection
     */
    public static synchronized boolean hasNetworkConnection(Context context) {
        boolean hasNetworkConnection = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting())
                hasNetworkConnection = true;
        } catch (Exception ex) {
            Logger.logError(context, "An error occurred on Utils.hasNetworkConnection", ex);
        }
        return hasNetworkConnection;
    }

    /**
     * Checks if this device is connected to a wi-fi network
     *
     * @param context the application's context
     * @return a boolean value indicating if this device is connected to a wi-fi network (connection is active)
     */
    public static synchronized boolean hasWiFiConnection(Context context) {
        // This starts true and is cleared when there is no active network, when it is not Wi-Fi,
        // or on any exception.
        boolean hasWifiConnection = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null || activeNetwork.getType() != ConnectivityManager.TYPE_WIFI)
                hasWifiConnection = false;
        } catch (Exception ex) {
            Logger.logError(context, "An error occurred on Utils.hasWifiConnection", ex);
            hasWifiConnection = false;
        }
        return hasWifiConnection;
    }

    /**
     * Checks if this device is connected to a mobile network
     *
     * @param context the application's context
     * @return a boolean value indicating if this device is connected to a mobile network
     */
    public static synchronized boolean hasMobileConnection(Context context) {
        boolean hasMobileConnection = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Only an active network of exactly TYPE_MOBILE counts.
            if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                hasMobileConnection = true;
        } catch (Exception ex) {
            Logger.logError(context, "An error occurred on Utils.hasMobileConnection", ex);
        }
        return hasMobileConnection;
    }

    /**
     * Checks if this device is roaming
     *
     * @param context the application's context
     * @return a boolean value indicating if this device is roaming
     */
    public static synchronized boolean isRoaming(Context context) {
        boolean isRoaming = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            // Roaming is reported only when the active network is fully connected.
            if ((networkInfo != null && networkInfo.isConnected() && networkInfo.isRoaming())) {
                isRoaming = true;
            }
        } catch (Exception ex) {
            Logger.logError(context, "An error occurred on ConnectivityInfoProvider.isRoaming", ex);
        }
        return isRoaming;
    }

}
