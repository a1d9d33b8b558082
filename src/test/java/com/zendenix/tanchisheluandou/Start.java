package com.zendenix.tanchisheluandou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host, not a test (see README): launches MainActivity under Robolectric as a
 * device would, then runs the main looper for a few seconds, so consent, both SDKs' setup and
 * AdMob's loads happen and log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // This runs about 2 seconds of real time: 100 turns of idle plus 20 ms, so work posted
        // from other threads can land.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
