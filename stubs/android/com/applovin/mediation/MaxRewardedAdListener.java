package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): what a rewarded ad went through.
 */
public interface MaxRewardedAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, int error);

    void onAdDisplayed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, int error);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
