/*
 * Reports whether the device has a Wi-Fi or mobile data connection and caches each link's state in
 * static flags that later callers can read. isConnected is the only method that refreshes the
 * flags, and getWifiConnected returns the value from its last call. A private helper checks
 * reachability by running a single ping and reading its exit status.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.Calendar;

import unnamed.ErrorLogger;

public final class ConnectivityHelper
{
    /**
     * Cached link states. Both stay false until isConnected first runs with a usable context.
     */
    private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;

    public static boolean getWifiConnected()
    {
        return wifiConnected;
    }

    private static void setWifiConnected(boolean wifiConnected)
    {
        ConnectivityHelper.wifiConnected = wifiConnected;
    }

    private static boolean getMobileConnected()
    {
        return mobileConnected;
    }

    private static void setMobileConnected(boolean mobileConnected)
    {
        ConnectivityHelper.mobileConnected = mobileConnected;
    }


    public static boolean isConnected(Context context)
    {
        boolean result = false;
        // A null context returns false and leaves the cached flags untouched.
        if(context != null)
        {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // When no ConnectivityManager is available the flags keep their previous values, and
            // the result is computed from those.
            if(cm != null)
            {
                NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                wifiConnected = activeNetwork != null && activeNetwork.isConnected();
                activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                mobileConnected = activeNetwork != null && activeNetwork.isConnected();
            }
            // Either link is enough: Wi-Fi up and mobile down gives true.
            result = wifiConnected || mobileConnected;
        }
        return result;
    }

    private static boolean isInternetReachable()
    {
        long  tmS = Calendar.getInstance().getTimeInMillis();
        Runtime runtime = Runtime.getRuntime();
        try {
            Process  mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            // waitFor blocks until ping exits. Exit status 0 is the only case counted as
            // reachable, and an I/O or interrupt failure is logged and yields false.
            int mExitValue = mIpAddrProcess.waitFor();
            return (mExitValue == 0);
        } catch (IOException e){
            ErrorLogger.logException(e);
        } catch (InterruptedException e) {
            ErrorLogger.logException(e);
        } finally {
            tmS=Calendar.getInstance().getTimeInMillis()-tmS;
            new StringBuilder().append(tmS);
        }
        return false;
    }
}
