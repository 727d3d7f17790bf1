/*
 * Callbacks reporting whether an icon import succeeded or failed.
 */
package com.valrerix.liteengine.Activities.Editor.ConfigActivities;

public interface OnIconListener {
    public void importedSuccess();
    public void onError();
}
