/*
 * Completion callback for background work, handed the PopupDialog that the work displayed.
 */
package com.valrerix.liteengine.Core.Components.ProjectController.Utils;

import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;

public interface AsyncListener {
    void onFinish(PopupDialog dialog);
}
