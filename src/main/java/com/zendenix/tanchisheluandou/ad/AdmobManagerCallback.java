/*
 * Every method has an empty default body, so a subclass passed to AdmobManager.registerCallback
 * overrides only the events it needs and ignores the rest.
 */
package com.zendenix.tanchisheluandou.ad;

public abstract class AdmobManagerCallback {

    public void onInitializationComplete() {}

    public void onBannerFailedToLoad(int errorCode, String errorMsg) {}
    public void onBannerFailedToLoadWithAllTry() {}
    public void onBannerDisplayFailed(final int errorCode, final String errorMsg){}

    public void onInterstitialFailedToLoad(int errorCode, String errorMsg) {}
    public void onInterstitialFailedToLoadWithAllTry(){}
    public void onInterstitialFailedToShowFullScreenContent(final int errorCode, final String errorMsg) {}

    public void onRewardedFailedToLoad(int errorCode, String errorMsg) {}
    public void onRewardedFailedToLoadWithAllTry(){}
    /**
     * needShowTip is true when showRewardedVideo finds no loaded ad and false when the SDK reports
     * a show failure.
     */
    public void onRewardedFailedToShowFullScreenContent(final int errorCode, final String errorMsg, final boolean needShowTip) {}
    public void onRewardedDismissedFullScreenContent(){}
    public void onUserEarnedReward(final int amount, final String type) {}
}
