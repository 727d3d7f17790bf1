/*
 * Receives the file the user confirmed in the selector dialog.
 */
package com.valrerix.liteengine.Utils.FileSelectorUtil;

import com.valrerix.liteengine.Utils.ProjectFile.PFile;

public interface SelectorInterface {
    void select(PFile file);
}
