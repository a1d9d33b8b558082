/*
 * Wraps the User Messaging Platform consent information for the activity given at construction.
 * gatherConsent refreshes that information and, when the refresh succeeds, loads and shows the
 * consent form if one is required; the status methods read the same ConsentInformation object.
 */
package com.zendenix.tanchisheluandou.ad;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class GoogleMobileAdsConsentManager {

  public interface OnConsentInfoRequestedListener{
    void consentInfoRequested();
  }

  public interface OnConsentGatheringCompleteListener {
    void consentGatheringComplete(FormError error);
  }
  private static final String TAG = "ColorMainTag-Consent";


  private final ConsentInformation consentInformation;

  private final Activity activity;

  public GoogleMobileAdsConsentManager(Activity activity) {
    this.activity = activity;
    this.consentInformation = UserMessagingPlatform.getConsentInformation(activity);
  }

  public ConsentInformation.PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus(){
    return consentInformation.getPrivacyOptionsRequirementStatus();
  }

  public boolean canRequestAds() {
    return consentInformation.canRequestAds();
  }

  public boolean isPrivacyOptionsRequired() {
    return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
  }

  /**
   * consentInfoRequested runs only after a successful info update, before the form step.
   * consentGatheringComplete ends both paths: it receives the form result after a successful
   * update, or the request error when the update fails, so a failed update never calls
   * consentInfoRequested.
   */
  public void gatherConsent(final OnConsentInfoRequestedListener onConsentInfoRequestedListener, final OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
    // The request does not mark the user as under the age of consent.
    ConsentRequestParameters params = new ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build();

    Log.i(TAG, consentInformation.getConsentStatus() + " gatherConsent 1");

    consentInformation.requestConsentInfoUpdate(
        activity,
            params,
            () -> {
              Log.i(TAG, consentInformation.getConsentStatus() + " gatherConsent 2");

              onConsentInfoRequestedListener.consentInfoRequested();

              UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                  activity,
                  loadAndPresentError -> {
                    Log.i(TAG, consentInformation.getConsentStatus() + " loadAndPresentConsentFormIfRequired - result");
                    onConsentGatheringCompleteListener.consentGatheringComplete(loadAndPresentError);
                  });
            },
            requestConsentError -> onConsentGatheringCompleteListener.consentGatheringComplete(requestConsentError));
  }

  public void showPrivacyOptionsForm(
          Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener){
    UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
  }
}
