/*
 * Callback through which a package list hands the chosen StorePackage to its host, via
 * openPackage.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.Apdaters;

import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;

public interface AdapterToActivity {
    void openPackage(StorePackage storePackage);
}
