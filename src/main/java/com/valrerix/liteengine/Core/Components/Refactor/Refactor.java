package com.valrerix.liteengine.Core.Components.Refactor;

import android.content.Context;

import com.valrerix.liteengine.Core.Core;

/**
 * Project file changes that other files may depend on.
 */
public class Refactor {
    /**
     * Deletes a file or a whole folder by its absolute path; a missing path is ignored.
     */
    public void delete(Context context, String path) {
        Core.projectController.deletion.deleteFile(path, null);
    }
}
