/*
 * Single shared entry point for consent handling: it builds a GoogleMobileAdsConsentManager for
 * the stored activity, starts consent gathering, and then answers status questions and shows the
 * privacy options form through that manager. setActivity must come before initialize, and
 * initialize before any status or form method, because those methods dereference the consent
 * manager. It also keeps one consent error code in private SharedPreferences.
 */
package com.zendenix.tanchisheluandou.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public class CmpManager {

    public static CmpManager _instance = null;
    public static CmpManager getInstance() {
        if (_instance == null) {
            _instance = new CmpManager();
        }
        return _instance;
    }

    private Activity _activity;
    private GoogleMobileAdsConsentManager _googleMobileAdsConsentManager;

    private String TAG = "ColorMainTag-CmpManager";

    public void setActivity(Activity activity) {
        _activity = activity;
    }

    /**
     * Each call builds a new consent manager for the current activity and starts gathering again;
     * the two listeners are passed through unchanged.
     */
    public void initialize(GoogleMobileAdsConsentManager.OnConsentInfoRequestedListener onConsentInfoRequestedListener, GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener onConsentGatheringCompleteListener){
        _googleMobileAdsConsentManager = new GoogleMobileAdsConsentManager(_activity);
        _googleMobileAdsConsentManager.gatherConsent(onConsentInfoRequestedListener, onConsentGatheringCompleteListener);
    }

    public ConsentInformation.PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus(){
        return _googleMobileAdsConsentManager.getPrivacyOptionsRequirementStatus();
    }
    /**
     * Maps the status to an int: UNKNOWN gives 0, NOT_REQUIRED gives 1 and REQUIRED gives 2, and
     * any other value, including null, falls back to 1, the same as not required.
     */
    public int getPrivacyOptionsRequirementStatusInt(){
        ConsentInformation.PrivacyOptionsRequirementStatus info = _googleMobileAdsConsentManager.getPrivacyOptionsRequirementStatus();

        if (info == ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN) {
            return 0;
        } else if (info == ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED) {
            return 1;
        } else if (info == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            return 2;
        }

        return 1;
    }

    public boolean canRequestAds(){
        return _googleMobileAdsConsentManager.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired(){
        return _googleMobileAdsConsentManager.isPrivacyOptionsRequired();
    }

    /**
     * A form error is only shown to the user as a short toast; nothing is reported back to the
     * caller.
     */
    public void showPrivacyOptionsForm(){
        _googleMobileAdsConsentManager.showPrivacyOptionsForm(_activity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(@Nullable FormError formError) {
                if (formError != null) {
                    Toast.makeText(_activity, formError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static final String DATA_NAME = "cmp_consent_data";

    /**
     * Stored under requestConsentErrorCode in the cmp_consent_data file using apply, which writes
     * asynchronously.
     */
    public void setGatherConsentError(int code){
        SharedPreferences sp = _activity.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("requestConsentErrorCode", code);
        editor.apply();
    }
    /**
     * Returns -1 when no code has been stored.
     */
    public int getGatherConsentError(){
        SharedPreferences sp = _activity.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
        return sp.getInt("requestConsentErrorCode", -1);
    }
}
