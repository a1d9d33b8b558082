/*
 * Checks retry and fallback edge cases: the AdMob retry counter starting over, the hidden
 * IronSource banner moving between activities, IronSource's ten-try limits, the rewarded not-ready
 * tip through either network and a failed consent update. Each test sets the failure switches
 * before start and reads logs, views, toasts or recorded events.
 */
package com.zendenix.tanchisheluandou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.zendenix.tanchisheluandou.ad.CmpManager;
import com.zendenix.tanchisheluandou.ad.MainAdmobManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends AdTestBase {

    @Test
    public void adMobRetryCountStartsAgainAfterALoad() throws Exception {
        MobileAds.noFill = true;
        start();
        // Failures at zero and two seconds; the third load at six succeeds, so AdMob never falls
        // back.
        advance(2);
        MobileAds.noFill = false;
        advance(4);

        MobileAds.noFill = true;
        // Closing the served interstitial reloads into no fill again; a second 2000 ms delay, not
        // 4000, shows the failure count started over.
        MainAdmobManager.getInstance().showInterstitial();
        idle();
        assertEquals(2, count(ADMOB, "delayCallLoadInterstitial 2000"));
        assertEquals(0, count(IRONSOURCE, "loadInterstitial"));
    }

    @Test
    public void ironSourceBannerStaysHiddenWhenUnwantedAndMovesToARecreatedActivity() throws Exception {
        MobileAds.noFill = true;
        MainActivity first = start();
        advance(6);
        FrameLayout firstContainer = first.findViewById(R.id.bannerContainer);
        // Loaded after the fallback but never asked for, the banner sits in a hidden container.
        assertEquals(View.GONE, firstContainer.getVisibility());
        assertTrue(firstContainer.getChildAt(0) instanceof IronSourceBannerLayout);

        MainActivity second = start();
        FrameLayout secondContainer = second.findViewById(R.id.bannerContainer);
        // The new activity takes over the layout and the old container is emptied; showBanner then
        // reveals it.
        assertEquals(0, firstContainer.getChildCount());
        assertTrue(secondContainer.getChildAt(0) instanceof IronSourceBannerLayout);
        assertEquals(2, count(IRONSOURCE, "onBannerAdLoaded"));
        MainAdmobManager.getInstance().showBanner();
        assertEquals(View.VISIBLE, secondContainer.getVisibility());
    }

    @Test
    public void ironSourceBannerGivesUpAfterTenTriesWithItsEventAndInterstitialWithout() throws Exception {
        MobileAds.noFill = true;
        IronSource.noFill = true;
        start();
        List<String> events = recordEvents();
        advance(6);
        // Ten minutes is enough for every IronSource try to run out.
        advance(600);

        assertEquals(10, occurrences(events, "bannerFailed 509"));
        assertEquals(1, occurrences(events, "bannerAllTry"));
        assertEquals(10, occurrences(events, "interstitialFailed 509"));
        // Ten interstitial loads with nine delays between them, and unlike the banner no all-try
        // event.
        assertEquals(9, count(IRONSOURCE, "delayCallLoadInterstitial"));
        assertEquals(10, count(IRONSOURCE, "loadInterstitial"));
    }

    @Test
    public void rewardedNotReadyGivesTheTipThroughBothNetworks() throws Exception {
        MobileAds.noFill = true;
        IronSource.noFill = true;
        start();
        List<String> events = recordEvents();
        MainAdmobManager.getInstance().showRewardedVideo();
        // Code 1001 with the tip flag set, first from AdMob and, after the fallback at six
        // seconds, from IronSource.
        waitFor(() -> events.contains("rewardedNotShown 1001 true"));

        advance(6);
        MainAdmobManager.getInstance().showRewardedVideo();
        waitFor(() -> occurrences(events, "rewardedNotShown 1001 true") == 2);
        assertEquals(1, count(IRONSOURCE, "showRewardedVideo false"));
    }

    @Test
    public void failedConsentStoresItsCodeAndStartsNoAds() throws Exception {
        UserMessagingPlatform.failUpdate = true;
        start();
        CmpManager cmp = CmpManager.getInstance();

        // Code 2 is the failure's own code, stored by the consent listener; no ad manager starts,
        // so neither ad tag logs.
        assertEquals(2, cmp.getGatherConsentError());
        assertFalse(cmp.canRequestAds());
        assertTrue(ShadowLog.getLogsForTag(ADMOB).isEmpty());
        assertTrue(ShadowLog.getLogsForTag(IRONSOURCE).isEmpty());
        assertEquals(ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN, cmp.getPrivacyOptionsRequirementStatus());
        assertEquals(0, cmp.getPrivacyOptionsRequirementStatusInt());
        assertFalse(cmp.isPrivacyOptionsRequired());
        cmp.showPrivacyOptionsForm();
        idle();
        // The form is refused with a toast when privacy options are not required.
        assertEquals("Privacy options form is not required.", ShadowToast.getTextOfLatestToast());
    }
}
