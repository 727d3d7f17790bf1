/*
 * Callback pair for reporting whether an import failed or succeeded.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore;

public interface ImportListener
{
    public void onError();
    public void onSuccess();
}
