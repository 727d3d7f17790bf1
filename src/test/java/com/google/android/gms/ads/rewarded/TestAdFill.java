package com.google.android.gms.ads.rewarded;

/**
 * Tests only: makes the stand-in ad network fill the next rewarded ad load with an ad that pays
 * the given reward.
 */
public final class TestAdFill {
    private TestAdFill() {
    }

    public static void fillNextRewardedAd(int amount, String type) {
        RewardedAd.nextFill = new RewardedAd(new RewardItem(amount, type));
    }
}
