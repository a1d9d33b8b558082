package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}
    public void onAdFailedToShowFullScreenContent(AdError adError) {}
    public void onAdShowedFullScreenContent() {}
}
