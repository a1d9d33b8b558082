package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK. */
public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
    public void onAdOpened() {}
    public void onAdClicked() {}
    public void onAdClosed() {}
}
