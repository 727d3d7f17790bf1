package com.valrerix.liteengine.Activities.Editor.Interfaces.NSEditorV2;

/**
 * One row of NSERAdapter's side column; the adapter reads nothing from it.
 */
public class NSEItem {
}
