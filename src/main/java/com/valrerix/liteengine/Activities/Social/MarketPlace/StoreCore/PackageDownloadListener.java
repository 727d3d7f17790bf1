/*
 * Callback pair that a package download uses to report success or failure.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore;

public interface PackageDownloadListener
{
    public void onSuccess();
    public void onError();
}
