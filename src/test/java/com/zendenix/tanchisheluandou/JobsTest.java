/*
 * Launches MainActivity through AdTestBase.start, drives MainAdmobManager's show and hide calls
 * and checks the outcome through log counts, views in the activity's frame, toasts and recorded
 * callback events. The MobileAds.noFill switch makes AdMob fail, and advance moves virtual time so
 * retry delays fire on cue. Together the tests cover the first start, each format's show path,
 * retry timing, the IronSource fallback, a recreated activity and the consent state CmpManager
 * keeps.
 */
package com.zendenix.tanchisheluandou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.zendenix.tanchisheluandou.ad.CmpManager;
import com.zendenix.tanchisheluandou.ad.MainAdmobManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** One test for each job of shared/jobs.md, in its order. */
public class JobsTest extends AdTestBase {

    @Test
    public void startGathersConsentThenInitializesBothNetworksAndLoadsAdMob() throws Exception {
        MainActivity activity = start();

        View container = activity.findViewById(R.id.bannerContainer);
        assertSame(activity.findViewById(R.id.web_frame), container.getParent());
        assertTrue(CmpManager.getInstance().canRequestAds());
        assertEquals(1, count(APP, "consentGatheringComplete canRequestAds true"));
        // Each count is exactly one, so a second initialization or a doubled load would fail here.
        assertEquals(1, count("Ads", "Mobile Ads stand-in initialized"));
        assertEquals(1, count("IronSource", "IronSource stand-in initialized [INTERSTITIAL, BANNER]"));
        assertEquals(1, count(ADMOB, "bannerAd onAdLoaded"));
        assertEquals(1, count(ADMOB, "interstitialAd onAdLoaded"));
        assertEquals(1, count(ADMOB, "RewardedAd onAdLoaded"));
    }

    @Test
    public void bannerShownBeforeItsLoadAttachesWhenLoadedAndHidesWithoutReload() throws Exception {
        MobileAds.noFill = true;
        MainActivity activity = start();
        MainAdmobManager.getInstance().showBanner();
        // The first banner load failed at start, so showBanner has nothing to attach yet.
        assertNull(adMobBannerIn(activity));

        MobileAds.noFill = false;
        // The first retry comes two seconds after that failure and now succeeds; the banner is
        // attached at once because showBanner was already asked for.
        advance(2);
        AdView banner = adMobBannerIn(activity);
        assertNotNull(banner);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        MainAdmobManager.getInstance().hideBanner();
        assertNull(adMobBannerIn(activity));
        MainAdmobManager.getInstance().showBanner();
        assertSame(banner, adMobBannerIn(activity));
        // Two loads, the failed one and the retry: hiding and showing reuse the same view rather
        // than loading again.
        assertEquals(2, count(ADMOB, "loadBanner"));
    }

    @Test
    public void interstitialShowsOnlyWhenLoadedAndReloadsAfterDismissal() throws Exception {
        MobileAds.noFill = true;
        start();
        MainAdmobManager.getInstance().showInterstitial();
        idle();
        assertEquals(1, count(ADMOB, "Interstitial did not load"));

        MobileAds.noFill = false;
        advance(2);
        assertEquals(1, count(ADMOB, "interstitialAd onAdLoaded"));
        MainAdmobManager.getInstance().showInterstitial();
        idle();
        // Closing the interstitial starts a new load, so the served count reaches two while the
        // not-loaded message stays at one.
        assertEquals(2, count(ADMOB, "interstitialAd onAdLoaded"));
        assertEquals(1, count(ADMOB, "Interstitial did not load"));
    }

    @Test
    public void rewardedGivesTheRewardOrATipWhenNoneIsReady() throws Exception {
        MobileAds.noFill = true;
        start();
        MainAdmobManager.getInstance().showRewardedVideo();
        // The tip comes from another thread, hence the poll.
        waitFor(() -> "The rewarded ad wasn't ready yet.".equals(ShadowToast.getTextOfLatestToast()));

        MobileAds.noFill = false;
        advance(2);
        MainAdmobManager.getInstance().showRewardedVideo();
        idle();
        assertEquals(1, count(APP, "onUserEarnedReward 10 coins"));

        List<String> events = recordEvents();
        MainAdmobManager.getInstance().showRewardedVideo();
        idle();
        // Once the recorder replaces the activity's callback, the reward is forwarded before the
        // dismissal.
        assertEquals(Arrays.asList("reward 10 coins", "rewardedDismissed"), events);
    }

    @Test
    public void failedAdMobLoadsAreReportedAndRetriedAfterTwoThenFourSeconds() throws Exception {
        MobileAds.noFill = true;
        start();
        List<String> events = recordEvents();

        // The first round failed during start, before the recorder existed, so these three are the
        // second failures at two seconds, each with the no-fill code 3; the next retry is then set
        // 4000 ms out.
        advance(2);
        assertEquals(Arrays.asList("bannerFailed 3", "interstitialFailed 3", "rewardedFailed 3"), events);
        assertEquals(1, count(ADMOB, "delayCallLoadBanner 4000"));
        // At five seconds nothing has fired yet; at six the third AdMob failures arrive and
        // IronSource loads each format once.
        advance(3);
        assertEquals(3, events.size());
        assertEquals(0, count(IRONSOURCE, "loadBanner"));

        advance(1);
        assertEquals(6, events.size());
        assertEquals(1, count(IRONSOURCE, "loadBanner"));
        assertEquals(1, count(IRONSOURCE, "loadInterstitial"));
        assertEquals(1, count(IRONSOURCE, "loadRewarded"));
        // Seventy seconds in, AdMob has still made only its three banner loads.
        advance(64);
        assertEquals(3, count(ADMOB, "loadBanner"));
    }

    @Test
    public void everyFormatFallsBackToIronSourceAfterAdMobsThirdFailure() throws Exception {
        MobileAds.noFill = true;
        MainActivity activity = start();
        MainAdmobManager.getInstance().showBanner();
        // Six seconds brings the third AdMob failure and the IronSource banner, which appears
        // because showBanner was asked for earlier.
        advance(6);

        FrameLayout container = activity.findViewById(R.id.bannerContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof IronSourceBannerLayout);
        assertEquals(1, count(IRONSOURCE, "onBannerAdLoaded"));
        // Hiding and showing only toggle the container's visibility; the IronSource layout stays
        // inside.
        MainAdmobManager.getInstance().hideBanner();
        assertEquals(View.GONE, container.getVisibility());
        MainAdmobManager.getInstance().showBanner();
        assertEquals(View.VISIBLE, container.getVisibility());

        MainAdmobManager.getInstance().showInterstitial();
        idle();
        assertEquals(1, count(IRONSOURCE, "onInterstitialAdClosed"));
        // Two ready events: the first load and the reload after the close.
        assertEquals(2, count(IRONSOURCE, "onInterstitialAdReady"));

        MainAdmobManager.getInstance().showRewardedVideo();
        idle();
        assertEquals(1, count(APP, "onUserEarnedReward 1 Virtual Item"));
    }

    @Test
    public void recreatedActivityGetsANewAdMobBannerHiddenUntilShown() throws Exception {
        MainActivity first = start();
        MainAdmobManager.getInstance().showBanner();
        AdView old = adMobBannerIn(first);
        assertNotNull(old);

        MainActivity second = start();
        // The second start reuses the same managers, which take the banner off the first activity
        // and keep a new one unattached until showBanner.
        assertNull(adMobBannerIn(first));
        assertNull(adMobBannerIn(second));
        MainAdmobManager.getInstance().showBanner();
        assertNotNull(adMobBannerIn(second));
        assertNotSame(old, adMobBannerIn(second));
    }

    @Test
    public void privacyOptionsAreRequiredOnceConsentIsGathered() throws Exception {
        start();
        CmpManager cmp = CmpManager.getInstance();

        assertEquals(ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED, cmp.getPrivacyOptionsRequirementStatus());
        // After a successful update the status is REQUIRED, read as 2; a failed update gives
        // UNKNOWN and 0.
        assertEquals(2, cmp.getPrivacyOptionsRequirementStatusInt());
        assertTrue(cmp.isPrivacyOptionsRequired());
        assertTrue(cmp.canRequestAds());
        cmp.showPrivacyOptionsForm();
        idle();
        // No toast: the not-required message checked in RulesTest appears only when options are
        // not required.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consentErrorCodeOutlivesARestart() throws Exception {
        start();
        // -1 is read when gathering reported no error.
        assertEquals(-1, CmpManager.getInstance().getGatherConsentError());

        CmpManager.getInstance().setGatherConsentError(7);
        // Dropping the instance yet reading 7 back shows the code is kept outside the singleton.
        CmpManager._instance = null;
        start();
        assertEquals(7, CmpManager.getInstance().getGatherConsentError());
    }
}
