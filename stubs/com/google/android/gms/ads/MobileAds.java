package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK.
 * Every load is served with a plain placeholder ad unless a test sets noFill.
 */
public class MobileAds {
    /** Set only by a test's own call: every load then answers no fill. */
    public static boolean noFill = false;

    /**
     * Unlike the SDK, this stub starts no adapters. Completion simply follows on the next
     * main-loop turn.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                Log.i("Ads", "Mobile Ads stand-in initialized");
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    /** The SDK answers asynchronously, on the main thread. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Answers a full-screen ad's load: the ad, or no fill. */
    public static <AdT> void load(final AdLoadCallback<AdT> callback, final AdT ad) {
        post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    callback.onAdFailedToLoad(noFillError());
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }

    static LoadAdError noFillError() {
        return new LoadAdError(3, "No fill.");
    }
}
