/*
 * Callback through which setList reports a tap on an openable category's header or view-more tile.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome;

import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StoreHomeCategory;

public interface HomeListListener {
    void openCategory(StoreHomeCategory category);
}
