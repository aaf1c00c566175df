// Stand-in for the ad SDK's InterstitialAd: there is no ad network here, so show() only logs, and only once loadAd was called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void show() {
        if (loaded) {
            Log.i("InterstitialAd", "show " + adUnitId);
        }
    }
}
