package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's User Messaging Platform (UMP), which no reachable registry serves: only the
 * members this project calls. Not the real SDK.
 * It acts for a user where consent is required: the update succeeds, the consent form records
 * consent, and the privacy options are then required. Answers come on the main thread.
 */
public class UserMessagingPlatform {
    /** Set only by a test's own call: every consent info update then fails with a FormError. */
    public static boolean failUpdate = false;

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, final ConsentForm.OnConsentFormDismissedListener listener) {
        final ConsentInformation consentInformation = getConsentInformation(activity);
        post(new Runnable() {
            @Override
            public void run() {
                // Consent is marked obtained without showing any form, unlike UMP, which loads a
                // consent form and shows it to the user.
                if (consentInformation.getConsentStatus() == ConsentInformation.REQUIRED) {
                    consentInformation.setConsentStatus(ConsentInformation.OBTAINED);
                }
                listener.onConsentFormDismissed(null);
            }
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, final ConsentForm.OnConsentFormDismissedListener listener) {
        final ConsentInformation consentInformation = getConsentInformation(activity);
        post(new Runnable() {
            @Override
            public void run() {
                if (consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                    listener.onConsentFormDismissed(null);
                } else {
                    listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required."));
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
