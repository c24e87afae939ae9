/*
 * Reports whether a network is up and builds the HTTP proxy from the system properties.
 */
package com.syrovio.unbounded.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syrovio.unbounded.base.BaseApplication;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class NetUtils {

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The HTTP proxy that the system sets, or null for direct connections. */
    public static Proxy getProxy() {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.isEmpty()) {
            return null;
        }
        // The port defaults to 80; a non-numeric value throws NumberFormatException. An unresolved
        // address means no DNS lookup happens here.
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }
}
