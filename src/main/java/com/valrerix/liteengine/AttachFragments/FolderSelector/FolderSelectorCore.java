package com.valrerix.liteengine.AttachFragments.FolderSelector;

import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import java.util.List;

/**
 * Shared state of the folder picker: the top-level folders to show, who hears the pick, and the
 * fragment currently showing the tree.
 */
public class FolderSelectorCore {
    public static List<PFile> folders;
    public static Listener listener;
    public static FragmentListener fragmentListener;
}
