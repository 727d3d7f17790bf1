/*
 * Single callback asking the receiver to open an activity.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore;

public interface PackageInfoListener
{
    public void openActivity();
}
