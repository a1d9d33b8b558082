package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK. */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
