package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK.
 * Showing it reports the ad shown, the reward, then dismissed.
 */
public class RewardedAd {
    private FullScreenContentCallback _callback = new FullScreenContentCallback() {};

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        MobileAds.load(callback, new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        _callback = callback;
    }

    /**
     * Unlike the SDK, nothing is displayed, and a fixed reward of 10 coins follows at once.
     */
    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                _callback.onAdShowedFullScreenContent();
                listener.onUserEarnedReward(new RewardItem(10, "coins"));
                _callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
