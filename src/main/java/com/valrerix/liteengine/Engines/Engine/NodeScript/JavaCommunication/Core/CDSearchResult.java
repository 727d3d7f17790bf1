package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;

/**
 * A dictionary member as listed for completion: its name, the text shown for it, and its type.
 */
public class CDSearchResult {
    public String name;
    public String showName;
    public Variable.Type type;

    public CDSearchResult(String name, String showName, Variable.Type type) {
        this.name = name;
        this.showName = showName;
        this.type = type;
    }
}
