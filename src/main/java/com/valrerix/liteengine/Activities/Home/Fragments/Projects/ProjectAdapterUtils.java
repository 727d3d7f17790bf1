/*
 * Builds the path of a project's 512x icon: the project folder, then the engine's private folder
 * name from settings, then a fixed APP/Settings/Icon subpath. One overload uses the loaded project
 * and the other a named project.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects;

import android.content.Context;

import com.valrerix.liteengine.Core.Core;

public class ProjectAdapterUtils {
    public static String getAppIconLocation(Context context){
        return Core.projectController.getLoadedProjectLocation(context) + "/" + Core.settingsController.editor.privateEngineFolder + "/APP/Settings/Icon/512x.png";
    }

    public static String getAppIconLocation(String projectName, Context context){
        return Core.projectController.getProjectLocation(projectName, context) + "/" + Core.settingsController.editor.privateEngineFolder + "/APP/Settings/Icon/512x.png";
    }
}
