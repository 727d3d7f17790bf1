/*
 * Callback pair that an upload reports to: success, or an error carrying a message.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects;

public interface PackageUploadListener {
    public void onSucess();
    public void onError(String message);
}
