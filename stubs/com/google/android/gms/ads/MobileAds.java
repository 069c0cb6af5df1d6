package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's start-up (ads are not rebuilt here): there is nothing to start.
 */
public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
