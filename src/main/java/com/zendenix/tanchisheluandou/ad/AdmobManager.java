/*
 * Wraps the Google Mobile Ads SDK for one activity at a time: a bottom-centred banner that is
 * added to and removed from the activity's R.id.web_frame layout, plus one interstitial and one
 * rewarded ad kept ready to show. loadAll starts all three loads, and each load is skipped when
 * its ad unit key is null or empty. setActivity must be called before initialize or loadAll,
 * because every view and every load uses the stored activity. Each ad type has its own retry
 * counter: a failed load or show schedules a new load on the main looper with a growing delay,
 * until the counter reaches its maximum. Outcomes go to the single registered
 * AdmobManagerCallback, when one is set.
 */
package com.zendenix.tanchisheluandou.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zendenix.tanchisheluandou.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AdmobManager {

    public static AdmobManager _instance = null;
    /**
     * Creates the shared instance on the first call and returns that same instance afterwards, so
     * every caller shares one activity, one set of loaded ads and one set of retry counters.
     */
    public static AdmobManager getInstance() {
        if (_instance == null) {
            _instance = new AdmobManager();
        }
        return _instance;
    }

    private Activity _activity;
    private AdView _adView;
    /**
     * Set in the load callback and cleared on dismissal, on show failure and on load failure, so
     * showInterstitial only calls show while an ad is actually held.
     */
    private InterstitialAd _interstitialAd;
    /**
     * While this is non-null, loadRewarded does nothing, so it has to be cleared before a reload
     * can start.
     */
    private RewardedAd _rewardedAd;

    //Admob密钥
    private String _bannerKey = "YOUR_BANNER_AD_UNIT_ID";
    private String _interstitialKey = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private String _rewardedKey = "YOUR_REWARDED_AD_UNIT_ID";

    //横幅广告加载重试
    private int _bannerRetryCounter = 0;
    //插屏广告加载重试
    private int _interstitialRetryCounter = 0;
    //激励视频广告加载重试
    private int _rewardedRetryCounter = 0;

    /**
     * With a maximum of 3, a failing ad is retried after 2 s and then after 4 s, and the third
     * failure reports exhaustion instead of scheduling another try.
     */
    private int _bannerRetryMaxCount = 3;
    private int _interstitialRetryMaxCount = 3;
    private int _rewardedRetryMaxCount = 3;

    /**
     * Records whether the caller wants the banner visible, separately from whether an AdView
     * exists, so a banner that finishes loading later can be attached at that point.
     */
    private boolean _isBannerShow = false;

    private String TAG = "ColorMainTag-AdmobManager";

    private AdmobManagerCallback _admobManagerCallback = null;
    /**
     * Only one callback is kept; registering again replaces the previous one.
     */
    public void registerCallback(AdmobManagerCallback admobManagerCallback){
        _admobManagerCallback = admobManagerCallback;
    }

    /**
     * When the old activity has a banner, the banner is detached from that activity's layout and
     * destroyed, the show flag is cleared, and a fresh banner is loaded for the new activity; it
     * stays hidden until showBanner is called again.
     */
    public void setActivity(Activity activity) {
        boolean callInit = false;
        //切换到新页面时，删除之前的AdView
        if(_activity != null && _adView != null){
            if(_adView.getParent() != null){
                FrameLayout layout = _activity.findViewById(R.id.web_frame);
                layout.removeView(_adView);
            }
            _adView.destroy();
            _adView = null;
            _isBannerShow = false;

            callInit = true;
        }

        // Assigned before loadBanner runs, so the new AdView is created for the new activity.
        _activity = activity;

        if(callInit){
            loadBanner();
        }
    }

    /**
     * Reports onInitializationComplete right after asking the SDK to initialize, without waiting
     * for the SDK's completion listener, whose body is empty.
     */
    public void initialize(){
        MobileAds.initialize(_activity.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        if(_admobManagerCallback != null){
            _admobManagerCallback.onInitializationComplete();
        }
    }

    public void loadAll(){
        if(_bannerKey != null && !"".equals(_bannerKey)){
            loadBanner();
        }

        if(_interstitialKey != null && !"".equals(_interstitialKey)){
            loadInterstitial();
        }

        if(_rewardedKey != null && !"".equals(_rewardedKey)){
            loadRewarded();
        }
    }

    /**
     * Builds a new standard-size banner and starts its request. The view is attached only by
     * showBanner, either called directly or called from onAdLoaded when the show flag is already
     * set.
     */
    private void loadBanner() {
        Log.i(TAG, "loadBanner");
        if(_bannerKey == null || "".equals(_bannerKey)){
            Log.i(TAG, "loadBanner _bannerKey = null");
            return;
        }

        _adView = new AdView(_activity);

        _adView.setAdSize(AdSize.BANNER);
        _adView.setAdUnitId(_bannerKey);
        _adView.setBackgroundColor(Color.TRANSPARENT);
        _adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "bannerAd onAdLoaded");

                // Attaches the banner only if showBanner was called before loading finished;
                // otherwise the banner stays loaded but detached.
                if(_isBannerShow){
                    showBanner();
                }

                //重试次数归零
                _bannerRetryCounter = 0;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i(TAG, "bannerAd onAdFailedToLoad " + loadAdError.getMessage());

                // The failed view is discarded, so while a retry is waiting, showBanner and
                // hideBanner see a null AdView and return early; the show flag is kept, and the
                // next successful load attaches the new view.
                if(_adView.getParent() != null){
                    FrameLayout layout = _activity.findViewById(R.id.web_frame);
                    layout.removeView(_adView);
                }
                _adView.destroy();
                _adView = null;

                if(_admobManagerCallback != null){
                    _admobManagerCallback.onBannerFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
                }

                delayCallLoadBanner();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        _adView.loadAd(adRequest);
    }

    private void delayCallLoadBanner(){
        // The delay is 2 to the power of the counter, capped at 6, in seconds. Counter 1 gives
        // 2000 ms and counter 2 gives 4000 ms; with the maximum at 3, the 64 s cap is never
        // reached. Only a successful load resets the counter, so after exhaustion every further
        // failure reports exhaustion at once.
        _bannerRetryCounter++;
        if(_bannerRetryCounter >= _bannerRetryMaxCount){
            if(_admobManagerCallback != null){
                _admobManagerCallback.onBannerFailedToLoadWithAllTry();
            }
            return;
        }

        // Get an exponentially higher wait time for a delay value based on the current retry attempt
        long delayDuration = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _bannerRetryCounter)));

        Log.i(TAG, "delayCallLoadBanner " + delayDuration);

        // Posting to the main looper runs the retry on the main thread, whichever thread reported
        // the failure.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        }, delayDuration);
    }

    /**
     * The flag is set before the null check so that a banner that is still loading, or waiting for
     * a retry, gets attached once it loads.
     */
    public void showBanner(){
        _isBannerShow = true;

        if(_adView == null){
            return;
        }
        // Checking the parent keeps repeated showBanner calls from adding the same view twice.
        if(_adView.getParent() == null){
            FrameLayout layout = _activity.findViewById(R.id.web_frame);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            layout.addView(_adView, layoutParams);
        }
    }

    /**
     * Only detaches the view; the loaded banner is kept and showBanner can re-attach it without a
     * new request.
     */
    public void hideBanner(){
        _isBannerShow = false;

        if(_adView == null){
            return;
        }
        if(_adView.getParent() != null){
            FrameLayout layout = _activity.findViewById(R.id.web_frame);
            layout.removeView(_adView);
        }
    }

    public boolean getIsBannerShow(){
        return _isBannerShow;
    }

    private void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        if(_interstitialKey == null || "".equals(_interstitialKey)){
            Log.i(TAG, "loadInterstitial _interstitialKey = null");
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // This load is not skipped when an interstitial is already held, unlike the rewarded path;
        // a new success replaces the stored ad.
        InterstitialAd.load(_activity, _interstitialKey, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        _interstitialAd = interstitialAd;
                        Log.i(TAG, "interstitialAd onAdLoaded");

                        //重试次数归零
                        _interstitialRetryCounter = 0;

                        // Show callbacks are set once for each loaded ad. Dismissal reloads
                        // immediately and leaves the retry counter alone. A show failure goes
                        // through the delayed retry, starting from counter 1, because loading
                        // reset the counter to 0.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("TAG", "interstitialAd The ad was dismissed.");
                                _interstitialAd = null;

                                loadInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("TAG", "interstitialAd The ad failed to show.");
                                _interstitialAd = null;

                                if(_admobManagerCallback != null){
                                    _admobManagerCallback.onInterstitialFailedToShowFullScreenContent(adError.getCode(), adError.getMessage());
                                }

                                delayCallLoadInterstitial();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "interstitialAd The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, "interstitialAd onAdFailedToLoad " + loadAdError.getMessage());
                        _interstitialAd = null;

                        if(_admobManagerCallback != null){
                            _admobManagerCallback.onInterstitialFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
                        }

                        delayCallLoadInterstitial();
                    }
                });
    }

    private void delayCallLoadInterstitial(){
        _interstitialRetryCounter++;
        if(_interstitialRetryCounter >= _interstitialRetryMaxCount){
            if(_admobManagerCallback != null){
                _admobManagerCallback.onInterstitialFailedToLoadWithAllTry();
            }
            return;
        }

        // Get an exponentially higher wait time for a delay value based on the current retry attempt
        long delayDuration = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _interstitialRetryCounter)));

        Log.i(TAG, "delayCallLoadInterstitial " + delayDuration);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
            }
        }, delayDuration);
    }

    /**
     * With no ad held, this only logs; it does not start a load.
     */
    public void showInterstitial(){
        if(_interstitialAd != null){
            _interstitialAd.show(_activity);
        }else{
            Log.i(TAG, "Interstitial did not load");
        }
    }

    private void loadRewarded() {
        Log.i(TAG, "loadRewarded");
        if(_rewardedKey == null || "".equals(_rewardedKey)){
            Log.i(TAG, "loadRewarded _rewardedKey = null");
            return;
        }

        // Keeps a second load from replacing an ad that is ready, which is why both paths that use
        // up the ad clear the reference before reloading.
        if(_rewardedAd != null){
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(_activity, _rewardedKey,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, "RewardedAd onAdFailedToLoad " + loadAdError.getMessage());
                        _rewardedAd = null;

                        if(_admobManagerCallback != null){
                            _admobManagerCallback.onRewardedFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
                        }

                        delayCallLoadRewarded();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        _rewardedAd = rewardedAd;
                        Log.d(TAG, "RewardedAd onAdLoaded onAdLoaded");

                        //重试次数归零
                        _rewardedRetryCounter = 0;
                    }
                });

    }

    private void delayCallLoadRewarded(){
        // Same schedule as the other retries: 2 s after the first failure, 4 s after the second,
        // and exhaustion reported on the third.
        _rewardedRetryCounter++;
        if(_rewardedRetryCounter >= _rewardedRetryMaxCount){
            if(_admobManagerCallback != null){
                _admobManagerCallback.onRewardedFailedToLoadWithAllTry();
            }
            return;
        }

        // Get an exponentially higher wait time for a delay value based on the current retry attempt
        long delayDuration = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, _rewardedRetryCounter)));

        Log.i(TAG, "delayCallLoadRewarded " + delayDuration);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewarded();
            }
        }, delayDuration);
    }

    /**
     * Each time, fresh full-screen callbacks are set on the held ad before it is shown. With no ad
     * loaded, this reports code 1001 with needShowTip true, which sets this case apart from an SDK
     * show failure, where needShowTip is false.
     */
    public void showRewardedVideo(){
        if(_rewardedAd == null){
            if(_admobManagerCallback != null){
                // The report is delayed by 100 ms and runs on the Timer's own background thread,
                // not the main thread. The callback must handle that thread switch itself. The
                // Timer is cancelled once the report has run, so its thread ends.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        _admobManagerCallback.onRewardedFailedToShowFullScreenContent(1001, "The rewarded ad wasn't ready yet.", true);
                    }
                }, 100);
            }
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
            return;
        }

        _rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "RewardedAd onAdShowedFullScreenContent onAdShowedFullScreenContent");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d(TAG, "RewardedAd onAdFailedToShowFullScreenContent onAdFailedToShowFullScreenContent");
                _rewardedAd = null;

                if(_admobManagerCallback != null){
                    _admobManagerCallback.onRewardedFailedToShowFullScreenContent(adError.getCode(), adError.getMessage(), false);
                }

                delayCallLoadRewarded();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                _rewardedAd = null;
                Log.d(TAG, "RewardedAd onAdDismissedFullScreenContent onAdDismissedFullScreenContent");

                // This reload only proceeds because the reference was cleared first, since
                // loadRewarded returns early while an ad is held; the callback hears of the
                // dismissal after the reload has been requested.
                loadRewarded();

                if(_admobManagerCallback != null){
                    _admobManagerCallback.onRewardedDismissedFullScreenContent();
                }
            }
        });

        // The reward amount and type are reported from this listener, separately from the
        // dismissal callback, so a caller must not treat dismissal alone as a reward.
        _rewardedAd.show(_activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                Log.d(TAG, "The user earned the reward.");

                int rewardAmount = rewardItem.getAmount();
                String rewardType = rewardItem.getType();

                if(_admobManagerCallback != null){
                    _admobManagerCallback.onUserEarnedReward(rewardAmount, rewardType);
                }
            }
        });
    }
}
