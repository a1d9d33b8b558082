package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the IronSource mediation SDK, which no reachable registry serves: only the members this
 * project calls. Not the real SDK.
 * Every load is served with a plain placeholder ad unless a test sets noFill; a rewarded video
 * becomes available once its ad unit is initialized, and again after each show. Events come on
 * the main thread.
 */
public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    /** Set only by a test's own call: every load then answers no fill. */
    public static boolean noFill = false;

    private static Context _application;
    private static final Set<AD_UNIT> _adUnits = EnumSet.noneOf(AD_UNIT.class);
    private static RewardedVideoListener _rewardedVideoListener;
    private static InterstitialListener _interstitialListener;
    private static String _userId;
    private static boolean _isInterstitialReady = false;
    private static boolean _isRewardedVideoAvailable = false;

    /** The advertising id of this install, made once and kept in its SharedPreferences. */
    public static String getAdvertiserId(Context context) {
        // Unlike the SDK, which reports the device's advertising ID, this stub makes a random UUID
        // once and keeps it in its own preferences file.
        SharedPreferences preferences = context.getSharedPreferences("ironsource_stand_in", Context.MODE_PRIVATE);
        if (!preferences.contains("advertiserId")) {
            preferences.edit().putString("advertiserId", UUID.randomUUID().toString()).commit();
        }
        return preferences.getString("advertiserId", "");
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        _rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        _interstitialListener = listener;
    }

    public static void setUserId(String userId) {
        _userId = userId;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        init(activity, appKey, null, adUnits);
    }

    /**
     * This stub ignores the appKey argument, which the SDK uses to identify the app when it
     * initializes.
     */
    public static void init(Activity activity, String appKey, final InitializationListener listener, final AD_UNIT... adUnits) {
        // A new application, as in a new process, starts with nothing initialized.
        if (_application != activity.getApplicationContext()) {
            _application = activity.getApplicationContext();
            _adUnits.clear();
            _isInterstitialReady = false;
            _isRewardedVideoAvailable = false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (AD_UNIT adUnit : adUnits) {
                    if (_adUnits.add(adUnit) && adUnit == AD_UNIT.REWARDED_VIDEO) {
                        loadRewardedVideo();
                    }
                }
                Log.i("IronSource", "IronSource stand-in initialized " + _adUnits + " for user " + _userId);
                if (listener != null) {
                    listener.onInitializationComplete();
                }
            }
        });
    }

    /**
     * The body is empty in this stub, so the call does nothing, while the SDK uses it to turn
     * tracking of network changes on or off.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        post(new Runnable() {
            @Override
            public void run() {
                banner.load();
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }

    public static void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                _isInterstitialReady = !noFill;
                if (noFill) {
                    _interstitialListener.onInterstitialAdLoadFailed(noFillError());
                } else {
                    _interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return _isInterstitialReady;
    }

    public static void showInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!_isInterstitialReady) {
                    _interstitialListener.onInterstitialAdShowFailed(new IronSourceError(520, "No ads to show"));
                    return;
                }
                _isInterstitialReady = false;
                _interstitialListener.onInterstitialAdOpened();
                _interstitialListener.onInterstitialAdShowSucceeded();
                _interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return _isRewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!_isRewardedVideoAvailable) {
                    _rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(520, "No ads to show"));
                    return;
                }
                _isRewardedVideoAvailable = false;
                _rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
                _rewardedVideoListener.onRewardedVideoAdOpened();
                _rewardedVideoListener.onRewardedVideoAdStarted();
                _rewardedVideoListener.onRewardedVideoAdEnded();
                _rewardedVideoListener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "Virtual Item", 1));
                _rewardedVideoListener.onRewardedVideoAdClosed();
                loadRewardedVideo();
            }
        });
    }

    private static void loadRewardedVideo() {
        _isRewardedVideoAvailable = !noFill;
        _rewardedVideoListener.onRewardedVideoAvailabilityChanged(_isRewardedVideoAvailable);
    }

    static IronSourceError noFillError() {
        return new IronSourceError(509, "No fill");
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
