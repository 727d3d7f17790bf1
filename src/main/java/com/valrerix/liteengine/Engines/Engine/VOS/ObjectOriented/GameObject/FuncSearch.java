package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;

/**
 * One function found by name in an object's node scripts, with the script and object holding it.
 */
public class FuncSearch {
    public Function function;
    public NodeScript nodeScript;
    public GameObject gameObject;

    public FuncSearch(Function function, NodeScript nodeScript, GameObject gameObject) {
        this.function = function;
        this.nodeScript = nodeScript;
        this.gameObject = gameObject;
    }
}
