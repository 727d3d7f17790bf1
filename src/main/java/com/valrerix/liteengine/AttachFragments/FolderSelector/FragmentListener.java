/*
 * Callback registered in FolderSelectorCore to deliver new root folder lists.
 */
package com.valrerix.liteengine.AttachFragments.FolderSelector;

import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import java.util.List;

public interface FragmentListener {
    void setFolders(List<PFile> list);
}
