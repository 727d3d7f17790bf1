package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxRewardedAdListener;

/**
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): there is no ad network, so every load fails with no fill, later on the main thread as
 * the SDK reports it; the ad is never ready, so nothing is shown and no reward is paid.
 */
public class MaxRewardedAd {
    /** The error code of a load that found no ad. */
    public static final int NO_FILL = 204;

    private final String adUnitId;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoadFailed(adUnitId, NO_FILL);
        });
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
