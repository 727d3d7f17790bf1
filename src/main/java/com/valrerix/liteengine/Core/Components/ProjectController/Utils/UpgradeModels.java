/*
 * Re-imports every OBJ model in the loaded project. reImportAllObjs shows a progress popup and
 * collects the project file tree on the calling thread, then walks the tree on a background
 * thread. recursively descends into directories and passes each OBJ file's project-relative path
 * to ObjImport.convertToModels. When the walk ends, the listener receives the same popup.
 */
package com.valrerix.liteengine.Core.Components.ProjectController.Utils;

import android.content.Context;
import android.os.AsyncTask;

import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Components.ProjectController.PFOptions;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Utils.Models.Obj.ObjImport;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import java.util.List;

public class UpgradeModels {
    public void reImportAllObjs(final Context context, final PopupDialog dialog, final AsyncListener listener) {
        dialog.showProgress("Importing", "Constructing models...");
        final List<PFile> projectFiles = Core.projectController.getProjectFiles(context,
                new PFOptions(PFOptions.Order.Alphabetical, false, true, true, false));


        // AsyncTask.execute runs the walk on a shared background executor, so listener.onFinish is
        // called off the main thread. Any UI work in that callback has to be posted back to the
        // main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                for (PFile file : projectFiles) {
                    recursively(file, context, dialog);
                }
                if (listener != null)
                    listener.onFinish(dialog);
            }
        });

    }

    public void recursively(PFile pFile, Context context, PopupDialog dialog) {
        if (pFile.type == PFile.Type.Directory) {
            for (PFile p : pFile.getFiles()) {
                recursively(p, context, dialog);
            }
        } else if (pFile.type == PFile.Type.Obj) {
            // Strips the project location to get a relative path: "/p/models/a.obj" with location
            // "/p" becomes "models/a.obj". replace treats the location as literal text.
            String loadFrom = pFile.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
            // Each conversion uses a new ObjImport and is called with 0.5f. Files of any other
            // type are skipped.
            new ObjImport().convertToModels(loadFrom, context, 0.5f);
        }
    }
}
