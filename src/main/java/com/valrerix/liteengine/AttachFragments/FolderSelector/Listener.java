/*
 * Receives the file the user picked in the folder selector.
 */
package com.valrerix.liteengine.AttachFragments.FolderSelector;

import com.valrerix.liteengine.Utils.ProjectFile.PFile;

public interface Listener {
    void OnUserSelected(PFile object);
}
