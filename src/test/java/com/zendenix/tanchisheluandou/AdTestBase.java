/*
 * Gives the Robolectric tests one harness around MainActivity. Before each test it clears the four
 * ad singletons and the three SDK switches, so no manager or failure setting carries over. start
 * launches the activity, runs the paused main looper and, when consent allows ads, polls until
 * IronSource logs its advertisingId. The other helpers run the looper now or over virtual seconds,
 * count log lines by tag and message prefix, find the attached AdMob banner and swap in a callback
 * that records forwarded events.
 */
package com.zendenix.tanchisheluandou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;
import com.zendenix.tanchisheluandou.ad.AdmobManager;
import com.zendenix.tanchisheluandou.ad.AdmobManagerCallback;
import com.zendenix.tanchisheluandou.ad.CmpManager;
import com.zendenix.tanchisheluandou.ad.IronSourceManager;
import com.zendenix.tanchisheluandou.ad.MainAdmobManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Starts MainActivity as the program does and reads what it leaves behind. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    /**
     * Must equal the tags MainActivity and the ad managers log under, since count matches the tag
     * exactly.
     */
    static final String APP = "ColorMainTag-MainActivity";
    static final String ADMOB = "ColorMainTag-AdmobManager";
    static final String IRONSOURCE = "ColorMainTag-IronSource";

    @Before
    public void resetSingletonsAndSwitches() {
        CmpManager._instance = null;
        MainAdmobManager._instance = null;
        AdmobManager._instance = null;
        IronSourceManager._instance = null;
        MobileAds.noFill = false;
        IronSource.noFill = false;
        UserMessagingPlatform.failUpdate = false;
    }

    /** Launches MainActivity and waits until consent is gathered and, when ads may be requested, IronSource is set up. */
    static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // After a failed consent update no IronSource setup happens, so waiting here would run out
        // and fail the test.
        if (CmpManager.getInstance().canRequestAds()) {
            waitFor(() -> count(IRONSOURCE, "advertisingId") > 0);
        }
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(int seconds) {
        // idleFor moves the looper's clock forward and runs every task due in that span, which is
        // what lets a 2000 ms or 4000 ms retry fire; idle alone runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** For what other threads post to the main looper. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the looper each
        // round so work posted from another thread gets run; the assertion then fails the test if
        // the condition never held, and the last idle runs whatever its arrival posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
        idle();
    }

    static int count(String tag, String message) {
        // Matches by prefix, so count(IRONSOURCE, "delayCallLoadInterstitial") counts every delay
        // value; the logs build up over the whole test.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(message)).count();
    }

    /**
     * Null means no AdMob banner is attached, which the tests read as hidden.
     */
    static AdView adMobBannerIn(MainActivity activity) {
        FrameLayout frame = activity.findViewById(R.id.web_frame);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof AdView) {
                return (AdView) frame.getChildAt(i);
            }
        }
        return null;
    }

    /** Registered in place of the app's callback, as the game would, to see the forwarded events. */
    static List<String> recordEvents() {
        // A copy-on-write list, because forwarded rewarded failures may come from a thread other
        // than the one reading the list.
        final List<String> events = new CopyOnWriteArrayList<>();
        MainAdmobManager.getInstance().registerCallback(new AdmobManagerCallback() {
            @Override
            public void onBannerFailedToLoad(int errorCode, String errorMsg) {
                events.add("bannerFailed " + errorCode);
            }

            @Override
            public void onBannerFailedToLoadWithAllTry() {
                events.add("bannerAllTry");
            }

            @Override
            public void onInterstitialFailedToLoad(int errorCode, String errorMsg) {
                events.add("interstitialFailed " + errorCode);
            }

            @Override
            public void onRewardedFailedToLoad(int errorCode, String errorMsg) {
                events.add("rewardedFailed " + errorCode);
            }

            @Override
            public void onRewardedFailedToShowFullScreenContent(int errorCode, String errorMsg, boolean needShowTip) {
                events.add("rewardedNotShown " + errorCode + " " + needShowTip);
            }

            @Override
            public void onRewardedDismissedFullScreenContent() {
                events.add("rewardedDismissed");
            }

            @Override
            public void onUserEarnedReward(int amount, String type) {
                events.add("reward " + amount + " " + type);
            }
        });
        return events;
    }

    static int occurrences(List<String> events, String event) {
        return Collections.frequency(events, event);
    }
}
