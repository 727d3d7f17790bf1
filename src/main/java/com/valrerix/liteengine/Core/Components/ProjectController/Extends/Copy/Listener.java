/*
 * Callbacks Copy uses to report overall success, failure and each copied file.
 */
package com.valrerix.liteengine.Core.Components.ProjectController.Extends.Copy;

public interface Listener {
    void onSucess();
    void onError();
    void onFileCopied();
}
