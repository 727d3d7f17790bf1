/*
 * Callback reporting whether one show request earned a reward or failed.
 */
package com.valrerix.liteengine.Core.Components.Ads.Admob.Objects;

public interface RequestListener {
    void onSucess();
    void onError();
}
