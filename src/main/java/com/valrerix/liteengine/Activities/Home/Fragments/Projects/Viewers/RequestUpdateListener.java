/*
 * Callback that the confirm button of RequestUpdateDialog calls through RequestUpdateCore.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers;

public interface RequestUpdateListener {
    void onConfirm();
}
