/*
 * Callbacks ProjectAdapter fires when a cell opens a project, asks for a new one, or is deleted.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers;

import com.valrerix.liteengine.Activities.Home.ProjectFolder;

public interface ProjectAdapterListener {
    public void newProject();

    public void openProject(ProjectFolder pack);

    public void onDelete(int position);
}
