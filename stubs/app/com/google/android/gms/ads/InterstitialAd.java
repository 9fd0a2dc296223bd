package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads interstitial. No ad is ever served here: after loadAd the
 * request stays unanswered, so the ad is loading but never loaded, and show() has nothing to show.
 */
public class InterstitialAd {
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loading = true;
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Always false here, whereas in the Ads library it turns true once an ad finishes loading.
     */
    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void show() {
    }
}
