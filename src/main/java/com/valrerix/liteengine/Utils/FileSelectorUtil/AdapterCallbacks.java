/*
 * Callback the selector adapter calls with the highlighted file, or with null when the chosen
 * index has no file.
 */
package com.valrerix.liteengine.Utils.FileSelectorUtil;

import com.valrerix.liteengine.Utils.ProjectFile.PFile;

public interface AdapterCallbacks {
    void select(PFile file);
}
