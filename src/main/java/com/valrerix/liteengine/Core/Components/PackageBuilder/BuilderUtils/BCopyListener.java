/*
 * Callbacks BCopy uses to report whether a copy or delete succeeded.
 */
package com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils;

public interface BCopyListener {
    public void onError();
    public void onSucess();
}
