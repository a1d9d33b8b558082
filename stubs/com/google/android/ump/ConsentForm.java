package com.google.android.ump;

/** Stand-in for Google's User Messaging Platform (UMP), which no reachable registry serves: only the
 * members this project calls. Not the real SDK. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
