/*
 * Routes each ad format (banner, interstitial and rewarded) to AdMob first, and to IronSource once
 * AdMob gives up on that format. initialize hands the activity to both network managers; on the
 * first call it also registers a forwarding callback on each and starts both SDKs, passing their
 * events through to the app's registered callback. When AdmobManager reports that every load
 * attempt for a format failed, the matching target field switches to IronSource and that format is
 * loaded there; the show and hide methods read those fields to pick a network. Nothing here
 * switches a target back to AdMob.
 */
package com.zendenix.tanchisheluandou.ad;

import android.app.Activity;

public class MainAdmobManager {
    /**
     * These two values are only compared with each other, to mark which network currently serves a
     * format.
     */
    private static final int ADMOB = 263;
    private static final int IRONSOURCE = 264;

    public static MainAdmobManager _instance;
    private Activity _activity;
    /**
     * The network choice for each format starts at AdMob and is changed only by the all-tries
     * handlers below.
     */
    private int _bannerTarget = ADMOB;
    private int _interstitialTarget = ADMOB;
    private int _rewardedTarget = ADMOB;
    private String TAG = "ColorMainTag-Main";
    /**
     * The app's listener; the forwarding callbacks call it without a null check, so
     * registerCallback must come before initialize.
     */
    private AdmobManagerCallback _admobManagerCallback = null;
    private boolean isInitialized = false;

    public static MainAdmobManager getInstance() {
        if(_instance == null) {
            _instance = new MainAdmobManager();
        }

        return _instance;
    }

    public MainAdmobManager() {
    }

    public void registerCallback(AdmobManagerCallback callback) {
        _admobManagerCallback = callback;
    }

    /**
     * Every call updates the activity in both managers, so moving to a new activity also moves the
     * IronSource banner. Callback registration and SDK start happen on the first call only.
     */
    public void initialize(Activity activity) {
        _activity = activity;
        AdmobManager.getInstance().setActivity(_activity);
        IronSourceManager.getInstance().setActivity(_activity);
        if(isInitialized) {
            return;
        }

        isInitialized = true;
        AdmobManager.getInstance().registerCallback(new AdmobManagerCallback() {
            @Override
            public void onInitializationComplete() {
                // Completion reaches the app from each network, so the app's
                // onInitializationComplete can run twice. Only AdMob loads all of its formats at
                // this point.
                _admobManagerCallback.onInitializationComplete();
                AdmobManager.getInstance().loadAll();
            }

            @Override
            public void onBannerFailedToLoad(int errorCode, String message) {
                _admobManagerCallback.onBannerFailedToLoad(errorCode, message);
            }

            @Override
            public void onBannerDisplayFailed(int code, String msg) {
                _admobManagerCallback.onBannerDisplayFailed(code, msg);
            }

            @Override
            public void onInterstitialFailedToLoad(int code, String msg) {
                _admobManagerCallback.onInterstitialFailedToLoad(code, msg);
            }

            @Override
            public void onInterstitialFailedToShowFullScreenContent(int code, String msg) {
                _admobManagerCallback.onInterstitialFailedToShowFullScreenContent(code, msg);
            }

            @Override
            public void onRewardedFailedToLoad(int code, String msg) {
                _admobManagerCallback.onRewardedFailedToLoad(code, msg);
            }

            @Override
            public void onRewardedFailedToShowFullScreenContent(int code, String msg, boolean isNotReady) {
                _admobManagerCallback.onRewardedFailedToShowFullScreenContent(code, msg, isNotReady);
            }

            @Override
            public void onRewardedDismissedFullScreenContent() {
                _admobManagerCallback.onRewardedDismissedFullScreenContent();
            }

            @Override
            public void onUserEarnedReward(int rewardAmount, String rewardName) {
                _admobManagerCallback.onUserEarnedReward(rewardAmount, rewardName);
            }

            @Override
            public void onBannerFailedToLoadWithAllTry() {
                super.onBannerFailedToLoadWithAllTry();
                // The AdMob banner's visibility is read before it is hidden, so the IronSource
                // banner is shown only if a banner was on screen.
                boolean isBannerShow = AdmobManager.getInstance().getIsBannerShow();
                AdmobManager.getInstance().hideBanner();
                _bannerTarget = IRONSOURCE;
                IronSourceManager.getInstance().loadBanner();
                if(isBannerShow) {
                    IronSourceManager.getInstance().showBanner();
                }
            }

            @Override
            public void onInterstitialFailedToLoadWithAllTry() {
                super.onInterstitialFailedToLoadWithAllTry();
                // From here on showInterstitial goes to IronSource; the load starts now so an ad
                // can be ready by the next show.
                _interstitialTarget = IRONSOURCE;
                IronSourceManager.getInstance().loadInterstitial();
            }

            @Override
            public void onRewardedFailedToLoadWithAllTry() {
                super.onRewardedFailedToLoadWithAllTry();
                // For rewarded, loadRewarded only starts IronSource's one-time rewarded init.
                _rewardedTarget = IRONSOURCE;
                IronSourceManager.getInstance().loadRewarded();
            }
        });
        // Both SDKs start during the first initialize; AdMob's ads load only after its completion
        // callback above.
        AdmobManager.getInstance().initialize();

        IronSourceManager.getInstance().registerCallback(new AdmobManagerCallback() {
            @Override
            public void onInitializationComplete() {
                // Unlike the AdMob callback, completion here loads nothing, so IronSource ads load
                // only after a fallback switches a format over.
                _admobManagerCallback.onInitializationComplete();
            }

            @Override
            public void onBannerFailedToLoad(int errorCode, String message) {
                _admobManagerCallback.onBannerFailedToLoad(errorCode, message);
            }

            // IronSource is the last network, so its banner giving up goes to the app.
            @Override
            public void onBannerFailedToLoadWithAllTry() {
                _admobManagerCallback.onBannerFailedToLoadWithAllTry();
            }

            @Override
            public void onBannerDisplayFailed(int code, String msg) {
                _admobManagerCallback.onBannerDisplayFailed(code, msg);
            }

            @Override
            public void onInterstitialFailedToLoad(int code, String msg) {
                _admobManagerCallback.onInterstitialFailedToLoad(code, msg);
            }

            @Override
            public void onInterstitialFailedToShowFullScreenContent(int code, String msg) {
                _admobManagerCallback.onInterstitialFailedToShowFullScreenContent(code, msg);
            }

            @Override
            public void onRewardedFailedToLoad(int code, String msg) {
                _admobManagerCallback.onRewardedFailedToLoad(code, msg);
            }

            @Override
            public void onRewardedFailedToShowFullScreenContent(int code, String msg, boolean isNotReady) {
                _admobManagerCallback.onRewardedFailedToShowFullScreenContent(code, msg, isNotReady);
            }

            @Override
            public void onRewardedDismissedFullScreenContent() {
                _admobManagerCallback.onRewardedDismissedFullScreenContent();
            }

            @Override
            public void onUserEarnedReward(int rewardAmount, String rewardName) {
                _admobManagerCallback.onUserEarnedReward(rewardAmount, rewardName);
            }
        });
        IronSourceManager.getInstance().initialize();
    }

    /**
     * Goes to whichever network currently owns the banner; after a fallback the AdMob banner stays
     * hidden and only IronSource's container is toggled.
     */
    public void showBanner() {
        if(_bannerTarget == ADMOB) {
            AdmobManager.getInstance().showBanner();
        } else {
            IronSourceManager.getInstance().showBanner();
        }
    }

    public void hideBanner() {
        if(_bannerTarget == ADMOB) {
            AdmobManager.getInstance().hideBanner();
        } else {
            IronSourceManager.getInstance().hideBanner();
        }
    }

    /**
     * When IronSource has a loaded interstitial it shows it; otherwise the call is only logged
     * there, while AdMob handles its own not-ready case.
     */
    public void showInterstitial() {
        if(_interstitialTarget == ADMOB) {
            AdmobManager.getInstance().showInterstitial();
        } else {
            IronSourceManager.getInstance().showInterstitial();
        }
    }

    public void showRewardedVideo() {
        if(_rewardedTarget == ADMOB) {
            AdmobManager.getInstance().showRewardedVideo();
        } else {
            IronSourceManager.getInstance().showRewardedVideo();
        }
    }
}
