/*
 * Wraps the IronSource mediation SDK for banner, interstitial and rewarded-video ads behind one
 * shared instance that needs an Activity before anything else. setActivity must run first, because
 * initialize, loadBanner and the show methods all use the stored activity or its banner container.
 * initialize reads an advertiser id off the UI thread, then initializes the SDK for interstitial
 * and banner on the UI thread and reports completion to the registered callback; rewarded video is
 * initialized separately by loadRewarded. SDK events arrive through the listener methods, which
 * reset or advance per-format retry counters, schedule backoff reloads on the main looper, and
 * forward failures and rewards to the callback.
 */
package com.zendenix.tanchisheluandou.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zendenix.tanchisheluandou.R;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class IronSourceManager implements RewardedVideoListener, InterstitialListener {
    /**
     * Filled on the first getInstance call and reused after that; the public constructor can still
     * create separate instances that share none of this state.
     */
    public static IronSourceManager _instance;
    private Activity _activity;

    private final String _bannerKey = "banner";
    private final String _interstitialKey = "interstitial";
    private final String _rewardedKey = "rewarded";
    private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";

    /**
     * The current SDK banner view, or null before the first load and after a failed load or an
     * activity change destroys it.
     */
    private IronSourceBannerLayout _banner;
    private FrameLayout _bannerContainer;

    /**
     * Consecutive failed loads for each format; a successful load resets it to 0, and it drives
     * both the backoff delay and the point where retrying stops.
     */
    private int _bannerRetryCounter = 0;
    private int _interstitialRetryCounter = 0;
    private final int _bannerRetryMaxCount = 10;
    private final int _interstitialRetryMaxCount = 10;
    /**
     * Guards loadRewarded so the rewarded-video SDK init runs only once per instance.
     */
    private boolean isRewardedInitialized = false;
    private String TAG = "ColorMainTag-IronSource";
    /**
     * Receives initialization, failure and reward events; every use checks it for null, so events
     * are dropped until registerCallback is called.
     */
    private AdmobManagerCallback _ironSourceManagerCallback = null;

    public static IronSourceManager getInstance() {
        if(_instance == null) {
            _instance = new IronSourceManager();
        }

        return _instance;
    }

    public IronSourceManager() {
    }

    public void registerCallback(AdmobManagerCallback callback) {
        _ironSourceManagerCallback = callback;
    }

    /**
     * If a banner was live under the previous activity, it is destroyed and its old container
     * emptied before the swap, and a fresh banner is then loaded into the new activity's
     * container. The layout must provide that container as bannerContainer. With no earlier
     * activity or no banner, only the references change.
     */
    public void setActivity(Activity activity) {
        boolean isNeedLoadBanner = false;
        if(_activity != null && _banner != null) {
            IronSource.destroyBanner(_banner);
            _banner = null;
            _bannerContainer.removeAllViews();
            isNeedLoadBanner = true;
        }

        _activity = activity;
        _bannerContainer = _activity.findViewById(R.id.bannerContainer);
        if(isNeedLoadBanner) {
            loadBanner();
        }
    }

    /**
     * The advertiser id is read on a new background thread; the finally block lets initialization
     * go ahead even when that read throws, using an empty id, and hands the id back to the UI
     * thread.
     */
    public void initialize() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String advertisingId = "";
                try {
                    advertisingId = IronSource.getAdvertiserId(_activity);
                } catch (Exception e) {
                    Log.w(TAG, "GooglePlayServicesException: " + e.getMessage());
                    advertisingId = "";
                } finally {
                    initializeRunOnUiThreadWithAdvertisingId(advertisingId);
                }
            }
        });
        thread.start();
    }

    private void initializeRunOnUiThreadWithAdvertisingId(String advertisingId) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initializeWithAdvertisingId(advertisingId);
            }
        });
    }

    /**
     * Listeners are set before init so load results from later calls reach this object. Only the
     * interstitial and banner units start here; rewarded video waits for loadRewarded.
     */
    private void initializeWithAdvertisingId(final String advertisingId) {
        Log.i(TAG, "advertisingId " + advertisingId);
        IronSource.setRewardedVideoListener(this);
        IronSource.setInterstitialListener(this);

        // SDK init
        IronSource.setUserId(advertisingId);
        IronSource.init(_activity, APP_KEY, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                if(_ironSourceManagerCallback != null) {
                    _ironSourceManagerCallback.onInitializationComplete();
                }
            }
        },IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
        IronSource.shouldTrackNetworkState(_activity, true);
    }

    /**
     * Starts all three formats; for rewarded this only triggers its one-time SDK init.
     */
    public void loadAll() {
        loadBanner();
        loadInterstitial();
        loadRewarded();
    }

    /**
     * Each call builds a new SMART-size banner, inserts it at index 0 of the container at full
     * width, attaches its listener and requests a load, all on the UI thread. The _banner field is
     * overwritten; setActivity and the failure handler destroy the old banner before this runs
     * again.
     */
    public void loadBanner() {
        Log.i(TAG, "loadBanner");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _banner = IronSource.createBanner(_activity, ISBannerSize.SMART);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                _bannerContainer.addView(_banner, 0, layoutParams);

                // set the banner listener
                _banner.setBannerListener(new BannerListener() {
                    @Override
                    public void onBannerAdLoaded() {
                        Log.i(TAG, "onBannerAdLoaded");
                        // A successful load ends the failure streak, so the next failure restarts
                        // backoff at 2 seconds.
                        _bannerRetryCounter = 0;
                    }

                    @Override
                    public void onBannerAdLoadFailed(IronSourceError error) {
                        Log.i(TAG, "onBannerAdLoadFailed " + error);
                        // The failed banner is destroyed and its container emptied so the retry
                        // adds a fresh view instead of stacking on the failed one. The failure is
                        // reported on every attempt, and then a delayed retry is scheduled.
                        IronSource.destroyBanner(_banner);
                        _banner = null;
                        _activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                _bannerContainer.removeAllViews();
                            }
                        });
                        if(_ironSourceManagerCallback != null) {
                            _ironSourceManagerCallback.onBannerFailedToLoad(error.getErrorCode(), error.getErrorMessage());
                        }
                        delayCallLoadBanner();
                    }

                    @Override
                    public void onBannerAdClicked() {
                    }

                    @Override
                    public void onBannerAdScreenPresented() {
                    }

                    @Override
                    public void onBannerAdScreenDismissed() {
                    }

                    @Override
                    public void onBannerAdLeftApplication() {
                    }
                });
                IronSource.loadBanner(_banner);
            }
        });
    }

    /**
     * Advances the failure count and then either gives up or schedules loadBanner on the main
     * thread. When the count reaches 10, it reports onBannerFailedToLoadWithAllTry and stops.
     * Otherwise the delay is 2 to the power of the count, capped at 2^6: count 1 waits 2 s, count
     * 3 waits 8 s, and counts 6 through 9 wait 64 s, so at most nine retries follow the first
     * failure.
     */
    private void delayCallLoadBanner() {
        if(++_bannerRetryCounter >= _bannerRetryMaxCount) {
            if(_ironSourceManagerCallback != null) {
                _ironSourceManagerCallback.onBannerFailedToLoadWithAllTry();
            }
            return;
        }

        int exponentialTimer = Math.min(6, _bannerRetryCounter);
        // Math.pow returns a double; the cast is exact for these small powers of two.
        long delay = (long) Math.pow(2, exponentialTimer);
        long time = TimeUnit.SECONDS.toMillis(delay);
        Log.i(TAG, "delayCallLoadBanner " + time);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        }, time);
    }

    /**
     * Visibility is independent of loading: hiding doesn't stop banner loads or retries, and
     * showing before a load only reveals an empty container.
     */
    public void showBanner() {
        Log.i(TAG, "showBanner");
        _bannerContainer.setVisibility(View.VISIBLE);
    }

    public void hideBanner() {
        Log.i(TAG, "hideBanner");
        _bannerContainer.setVisibility(View.GONE);
    }

    /**
     * Requests one interstitial; the result arrives in onInterstitialAdReady or
     * onInterstitialAdLoadFailed.
     */
    public void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        IronSource.loadInterstitial();
    }


    @Override
    public void onInterstitialAdReady() {
        Log.i(TAG, "onInterstitialAdReady");
        // Success ends the failure streak, so later backoff restarts at 2 seconds.
        _interstitialRetryCounter = 0;
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        Log.i(TAG, "onInterstitialAdLoadFailed" + error);
        if(_ironSourceManagerCallback != null) {
            _ironSourceManagerCallback.onInterstitialFailedToLoad(error.getErrorCode(), error.getErrorMessage());
        }
        delayCallLoadInterstitial();
    }

    @Override
    public void onInterstitialAdOpened() {
    }

    @Override
    public void onInterstitialAdClosed() {
        Log.i(TAG, "onInterstitialAdClosed");
        // After a shown ad closes, the next one is requested at once so a later showInterstitial
        // can find one ready.
        loadInterstitial();
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        Log.d(TAG, "onInterstitialAdShowFailed" + error);
        if(_ironSourceManagerCallback != null) {
            _ironSourceManagerCallback.onInterstitialFailedToShowFullScreenContent(error.getErrorCode(), error.getErrorMessage());
        }
        // A failed show reloads immediately, without the backoff used for load failures.
        loadInterstitial();
    }

    @Override
    public void onInterstitialAdClicked() {
    }

    /**
     * Uses the same backoff as delayCallLoadBanner (2, 4, 8 … capped at 64 seconds), but reaching
     * the limit of 10 only stops retrying and calls no callback.
     */
    private void delayCallLoadInterstitial() {
        if(++_interstitialRetryCounter >= _interstitialRetryMaxCount) {
            return;
        }

        int exponentialTimer = Math.min(6, _interstitialRetryCounter);
        long delay = (long) Math.pow(2, exponentialTimer);
        long time = TimeUnit.SECONDS.toMillis(delay);
        Log.i(TAG, "delayCallLoadInterstitial " + time);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                loadInterstitial();
            }
        }, time);
    }

    /**
     * Shows only when the SDK reports a loaded interstitial; otherwise the call is just logged and
     * no callback fires.
     */
    public void showInterstitial() {
        Log.i(TAG, "showInterstitial");

        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            Log.i(TAG, "Interstitial did not load");
        }
    }

    /**
     * Rewarded video has no explicit load here: the first call initializes the SDK for that unit,
     * and later calls only log. Availability changes then arrive in
     * onRewardedVideoAvailabilityChanged, which only logs them.
     */
    public void loadRewarded() {
        Log.i(TAG, "loadRewarded");
        if(!isRewardedInitialized) {
            isRewardedInitialized = true;
            IronSource.init(_activity, APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "onRewardedVideoAdClosed " );
        if(_ironSourceManagerCallback != null) {
            _ironSourceManagerCallback.onRewardedDismissedFullScreenContent();
        }
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        Log.d(TAG, "onRewardedVideoAvailabilityChanged " + available);
    }

    @Override
    public void onRewardedVideoAdStarted() {

    }

    @Override
    public void onRewardedVideoAdEnded() {

    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Log.d(TAG, "onRewardedVideoAdRewarded " + placement);
        // The amount and name come from the placement the reward was granted for and are forwarded
        // unchanged.
        int rewardAmount = placement.getRewardAmount();
        String rewardName = placement.getRewardName();
        if(_ironSourceManagerCallback != null) {
            _ironSourceManagerCallback.onUserEarnedReward(rewardAmount, rewardName);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        Log.d(TAG, "onRewardedVideoAdShowFailed " + error);
        if(_ironSourceManagerCallback != null) {
            // isNotReady is false here because a video was available but failed while showing,
            // unlike the not-ready path in showRewardedVideo.
            _ironSourceManagerCallback.onRewardedFailedToShowFullScreenContent(error.getErrorCode(), error.getErrorMessage(), false);
        }
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {

    }

    /**
     * When no video is available and a callback is set, the failure is reported after 100 ms from
     * a Timer thread, not the UI thread, with code 1001 and isNotReady true. The task cancels its
     * timer so the timer thread ends. With no callback set, an unavailable video does nothing.
     */
    public void showRewardedVideo() {
        Log.i(TAG, "showRewardedVideo " + IronSource.isRewardedVideoAvailable());

        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        } else if (_ironSourceManagerCallback != null) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    _ironSourceManagerCallback.onRewardedFailedToShowFullScreenContent(1001, "The rewarded ad wasn't ready yet.", true);
                }
            }, 100);
        }
    }
}
