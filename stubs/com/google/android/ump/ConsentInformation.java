package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Google's User Messaging Platform (UMP), which no reachable registry serves: only the
 * members this project calls. Not the real SDK.
 * The consent status is kept in the app's SharedPreferences, so it outlives a restart.
 */
public class ConsentInformation {
    static final int UNKNOWN = 0;
    static final int REQUIRED = 2;
    static final int OBTAINED = 3;

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences _preferences;

    ConsentInformation(Context context) {
        _preferences = context.getApplicationContext().getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        return _preferences.getInt("consentStatus", UNKNOWN);
    }

    void setConsentStatus(int consentStatus) {
        _preferences.edit().putInt("consentStatus", consentStatus).apply();
    }

    /**
     * Only OBTAINED allows ads in this stub, unlike UMP, which also allows them when consent is
     * not required.
     */
    public boolean canRequestAds() {
        return getConsentStatus() == OBTAINED;
    }

    /** Unknown until an update has succeeded; this stand-in's user then needs privacy options. */
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return getConsentStatus() == UNKNOWN ? PrivacyOptionsRequirementStatus.UNKNOWN : PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            final OnConsentInfoUpdateSuccessListener successListener, final OnConsentInfoUpdateFailureListener failureListener) {
        UserMessagingPlatform.post(new Runnable() {
            @Override
            public void run() {
                if (UserMessagingPlatform.failUpdate) {
                    failureListener.onConsentInfoUpdateFailure(new FormError(2, "Consent info update failed: no network."));
                    return;
                }
                if (getConsentStatus() == UNKNOWN) {
                    setConsentStatus(REQUIRED);
                }
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }
}
