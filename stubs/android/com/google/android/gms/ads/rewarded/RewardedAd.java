package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): there is no ad network, so every load fails with no fill, later on the main thread as
 * the SDK reports it, and no reward is ever paid.
 */
public class RewardedAd {

    /**
     * Set only by tests (from this package, among the tests): the ad that the next load delivers
     * instead of failing.
     */
    static RewardedAd nextFill;

    private final RewardItem reward;
    private FullScreenContentCallback fullScreenContentCallback;

    RewardedAd(RewardItem reward) {
        this.reward = reward;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        final RewardedAd ad = nextFill;
        nextFill = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) callback.onAdLoaded(ad);
            else callback.onAdFailedToLoad(LoadAdError.noFill());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /**
     * Shows a loaded ad: it is shown, pays its reward and is dismissed, in that order.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdShowedFullScreenContent();
            if (listener != null) listener.onUserEarnedReward(reward);
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
    }
}
