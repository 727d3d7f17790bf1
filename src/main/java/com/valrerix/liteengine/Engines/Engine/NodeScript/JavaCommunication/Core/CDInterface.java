package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

/**
 * Reads and writes a property on parent, the variable of the level before it.
 */
public interface CDInterface {
    Variable get(ObjectScripts objectScripts, Variable parent);

    void set(ObjectScripts objectScripts, Variable parent, Variable value);
}
