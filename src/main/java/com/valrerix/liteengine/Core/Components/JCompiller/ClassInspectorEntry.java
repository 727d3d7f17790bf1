/*
 * Pairs a ClassInterface with an inspector entry, as produced by the runtime types' inspector
 * controllers.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

public class ClassInspectorEntry {

    public ClassInterface classInterface;

    public ClassInspectorEntry(ClassInterface classInterface) {
        this.classInterface = classInterface;
    }
}
