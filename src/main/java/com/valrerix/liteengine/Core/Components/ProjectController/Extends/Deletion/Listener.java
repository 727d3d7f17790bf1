/*
 * Callbacks Deletion uses to report overall success, failure and each deleted entry.
 */
package com.valrerix.liteengine.Core.Components.ProjectController.Extends.Deletion;

public interface Listener {
    void onSucess();
    void onError();
    void onFileDeleted();
}
