/*
 * Callback by which an adapter asks its owner to reload the file list.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles;

public interface PFileAdapterCallbacks {
    void refresh();
}
