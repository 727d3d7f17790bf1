/*
 * Opens RequestUpdateDialog for a project; the intent carries no extras, and the project and
 * listener are left in static fields.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers;

import android.content.Context;
import android.content.Intent;

import com.valrerix.liteengine.Activities.Home.ProjectFolder;

public abstract class RequestUpdateCore {
    public static RequestUpdateListener listener;
    public static ProjectFolder selectedProject;

    public static void requestUpdate(Context context, ProjectFolder selectedProject, RequestUpdateListener listener) {
        RequestUpdateCore.selectedProject = selectedProject;
        RequestUpdateCore.listener = listener;

        Intent intent = new Intent(context, RequestUpdateDialog.class);
        // An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK;
        // REORDER_TO_FRONT brings a running instance forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.getApplicationContext().startActivity(intent);

    }
}
