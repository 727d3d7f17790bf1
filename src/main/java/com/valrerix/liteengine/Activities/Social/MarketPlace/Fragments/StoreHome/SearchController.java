package com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome;

/**
 * The store search to run next: set before MPSearchViewer opens, which reads it.
 */
public class SearchController {
    public static Params params;
}
