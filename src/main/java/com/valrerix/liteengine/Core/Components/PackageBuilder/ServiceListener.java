/*
 * Callbacks through which each asynchronous build step reports progress and its outcome.
 */
package com.valrerix.liteengine.Core.Components.PackageBuilder;

public interface ServiceListener {
    void onSucess();

    void onError();

    void onProgressChange(int progress, int total);
}
