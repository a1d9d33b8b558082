package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK. */
public class InitializationStatus {
}
