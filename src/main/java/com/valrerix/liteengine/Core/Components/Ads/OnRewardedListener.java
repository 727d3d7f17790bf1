/*
 * Callback an ad uses to report an earned reward's type and amount.
 */
package com.valrerix.liteengine.Core.Components.Ads;

public interface OnRewardedListener {
    public void OnRewardedEarmedReward(String rewardtype, int amount);
}
