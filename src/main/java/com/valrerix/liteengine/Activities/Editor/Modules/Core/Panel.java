package com.valrerix.liteengine.Activities.Editor.Modules.Core;

/**
 * Holds one panel ID; the constructor always marks it Default.
 */
class Panel {
    public enum Type {
        Default,
        Custom
    }

    public Type type;
    public int defaultID;


    public Panel(int defaultID) {
        this.defaultID = defaultID;
        this.type = Type.Default;

    }
}
