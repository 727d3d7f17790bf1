/*
 * Body of a script-callable method, given one call's parameters.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;

public interface CallerInterface {
    Variable call(CallerPL parameters);
}
