package com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome;

/**
 * Called when a tile that is not a store package is tapped.
 */
public interface SimplePackageListener {
    void OnClick();
}
