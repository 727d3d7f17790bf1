/*
 * Declares two no-argument callbacks, confirm and cancel, one per outcome.
 */
package com.valrerix.liteengine.Core.Components.ProjectController.Utils;

public interface AskUpdate {
    void confirm();

    void cancel();
}
