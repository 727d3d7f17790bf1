/*
 * Public, mutable string fields paired by prefix, each pair having a CN and a CI value.
 */
package com.valrerix.liteengine.Core.Components.Notifications;

public class Notifications {

    public String marketPlaceCN = "MarketPlace";
    public String marketPlaceCI = "market_place";

    public String packageBuilderCI = "package_builder";
    public String packageBuilderCN = "CloudBuild";
}
