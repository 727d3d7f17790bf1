package com.valrerix.liteengine.Activities.Editor.Interfaces.NSEditorV2;

import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;

/**
 * Set by NSEFragment so NSEditorV2 can hand it the script it loaded.
 */
public interface NSEFCallbacks {
    void open(NodeScript nodeScript);
}
