/*
 * One callback that asks the implementer to refresh everything it shows.
 */
package com.valrerix.liteengine.Activities.Social.Community.Core;

public interface Refreshs {
    void refreshAll();
}
