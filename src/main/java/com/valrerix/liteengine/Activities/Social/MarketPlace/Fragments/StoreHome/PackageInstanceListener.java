/*
 * Callback through which createPackageOnList reports a package once StoreCore signals it is ready
 * to open.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome;

import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;

public interface PackageInstanceListener {
    void selectPackage(StorePackage sp);
}
