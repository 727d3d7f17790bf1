/*
 * Offers updateProject, which takes a Context and returns without doing any work.
 */
package com.valrerix.liteengine.Core.Components.ProjectController.Utils;

import android.content.Context;

public class UpgradeMeshRenderers {
    public void updateProject(Context context) {

    }
}
