package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener (no ad service is rebuilt here). The stand-in ads
 * never call it, since no ad is ever served.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
