/*
 * Lets a drag-move handler ask its host to show an undo snackbar.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.JointsAdapter;

public interface JADragMoveCallbacks {
    void showUndoSnackBar();
}
