package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (ads are not rebuilt here): every callback does nothing
 * unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
