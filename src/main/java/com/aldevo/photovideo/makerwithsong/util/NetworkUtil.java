package com.aldevo.photovideo.makerwithsong.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * Where the feed is fetched: the system property feed.url, else the feed stand-in on this
     * machine (stubs/feedserver).
     */
    public static String serviceUrl = System.getProperty("feed.url", "http://localhost:8089/frame.json");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
