/*
 * Callback that RewardedInteresticial invokes after each successful ad load.
 */
package com.valrerix.liteengine.Core.Components.Ads.Admob.Objects;

public interface OnLoadListener {
    void onLoaded();
}
