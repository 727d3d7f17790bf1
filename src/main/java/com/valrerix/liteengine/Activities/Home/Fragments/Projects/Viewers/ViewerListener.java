/*
 * Callback that receives a project ID so the editor can be opened for that project.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers;

public interface ViewerListener {
    void openEditor(String projectID);
}
