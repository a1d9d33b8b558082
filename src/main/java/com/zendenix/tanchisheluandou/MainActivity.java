/*
 * Sets the game layout, gives this activity to the CmpManager singleton and starts consent
 * gathering, whose info-requested listener only logs. When gathering completes, any form error's
 * code is logged and stored on CmpManager. Then, only when canRequestAds is true, the activity's
 * callback is registered on MainAdmobManager and that manager is initialized with this activity.
 * The callback logs earned rewards and turns a failed rewarded show into a toast when a tip is
 * asked for.
 */
package com.zendenix.tanchisheluandou;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.ump.FormError;
import com.zendenix.tanchisheluandou.ad.AdmobManagerCallback;
import com.zendenix.tanchisheluandou.ad.CmpManager;
import com.zendenix.tanchisheluandou.ad.GoogleMobileAdsConsentManager;
import com.zendenix.tanchisheluandou.ad.MainAdmobManager;

/**
 * Opens the game's frame, gathers consent, and starts the ads once they may be requested.
 */
public class MainActivity extends Activity {

    /**
     * AdTestBase counts log lines under this exact tag, so renaming it or rewording the messages
     * below breaks the tests.
     */
    private String TAG = "ColorMainTag-MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        CmpManager.getInstance().setActivity(this);
        CmpManager.getInstance().initialize(new GoogleMobileAdsConsentManager.OnConsentInfoRequestedListener() {
            @Override
            public void consentInfoRequested() {
                Log.i(TAG, "consentInfoRequested");
            }
        }, new GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener() {
            @Override
            public void consentGatheringComplete(FormError error) {
                if (error != null) {
                    Log.w(TAG, "consentGatheringComplete " + error.getErrorCode() + " " + error.getMessage());
                    // Tests read this back: a failed consent update leaves code 2, and a run
                    // without an error reads -1.
                    CmpManager.getInstance().setGatherConsentError(error.getErrorCode());
                }
                Log.i(TAG, "consentGatheringComplete canRequestAds " + CmpManager.getInstance().canRequestAds());
                // When false, no ad manager is touched, so neither AdMob nor IronSource logs
                // anything.
                if (CmpManager.getInstance().canRequestAds()) {
                    // MainAdmobManager forwards to this callback without a null check, so it is
                    // registered before initialize.
                    MainAdmobManager.getInstance().registerCallback(_admobManagerCallback);
                    MainAdmobManager.getInstance().initialize(MainActivity.this);
                }
            }
        });
    }

    /**
     * Built as the activity is constructed, so it is non-null by the time the consent listener
     * registers it.
     */
    private final AdmobManagerCallback _admobManagerCallback = new AdmobManagerCallback() {
        @Override
        public void onUserEarnedReward(final int amount, final String type) {
            // The game grants the reward here.
            Log.i(TAG, "onUserEarnedReward " + amount + " " + type);
        }

        @Override
        public void onRewardedFailedToShowFullScreenContent(final int errorCode, final String errorMsg, final boolean needShowTip) {
            if (!needShowTip) {
                return;
            }
            // This arrives on a Timer thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };
}
