package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK.
 * Showing it reports the ad shown, then dismissed.
 */
public class InterstitialAd {
    private FullScreenContentCallback _callback = new FullScreenContentCallback() {};

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        MobileAds.load(callback, new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        _callback = callback;
    }

    /**
     * Unlike the SDK, nothing is displayed and dismissal follows at once.
     */
    public void show(Activity activity) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                _callback.onAdShowedFullScreenContent();
                _callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
