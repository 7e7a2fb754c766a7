/*
 * Keeps static int flags that the screens write and read to coordinate gallery picks across
 * activities, and decides whether ad areas should show from the current network state. The flags
 * are plain shared statics, so the last write from any screen is what every reader sees.
 */
package com.sytenia.loversphotoframes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Flags the screens share, and whether the ad areas are shown. */
public class AppConfig {
    /** 1 once a screen has sent the user to the gallery for a photo. */
    public static int imageSource;
    /** 2 once a picked photo is on its way back to an editor. */
    public static int adIndicator;
    /** 1 while the gallery chooser is open. */
    public static int galleryOpened;
    /** 2 while the collage waits for a picked photo. */
    public static int imagePickMode;

    /** Ads need a connected network; without one the screens hide their ad areas. */
    public static boolean shouldShowAds(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; that case is treated like having no network, so the ad
        // areas are hidden.
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }
}
