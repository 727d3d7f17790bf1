/*
 * Receives the id of the row tapped in either store list adapter.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore;

public interface StoreAdapterListener
{
    public void selectPackage(String id);
}
