package com.valrerix.liteengine.Core.Components.ProjectController;

/**
 * How a project file tree is listed: the order, whether it is reversed, whether hidden entries
 * (names starting with "." and the editor's private folder) are included, whether names keep their
 * extension, and whether folders come before files.
 */
public class PFOptions {
    public Order order;
    public boolean inverse;
    public boolean showHidden;
    public boolean showExtension;
    public boolean foldersOnTop;

    public PFOptions(Order order, boolean inverse, boolean showHidden, boolean showExtension, boolean foldersOnTop) {
        this.order = order;
        this.inverse = inverse;
        this.showHidden = showHidden;
        this.showExtension = showExtension;
        this.foldersOnTop = foldersOnTop;
    }

    public enum Order {
        Alphabetical, CreationDate
    }
}
