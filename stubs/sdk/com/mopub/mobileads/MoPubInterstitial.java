/*
 * Stand-in for the MoPub ads SDK's full-screen ad. It serves no ad: a load is logged as no fill,
 * so it is never ready and show() shows nothing.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

public class MoPubInterstitial {

    private final String adUnitId;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void load() {
        Log.i("MoPub", "interstitial " + adUnitId + ": " + MoPubErrorCode.NO_FILL);
    }

    public boolean isReady() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        Log.i("MoPub", "interstitial " + adUnitId + " destroyed");
    }
}
