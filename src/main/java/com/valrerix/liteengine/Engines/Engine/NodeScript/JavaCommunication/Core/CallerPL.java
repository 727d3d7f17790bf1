package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.util.List;

/**
 * The parameters of one call: the arguments (one entry per declared argument, null where none
 * was given), the variable the method is called on, and the running engine.
 */
public class CallerPL {
    private final List<Variable> variables;
    private final Variable parent;
    private final Engine engine;

    public CallerPL(List<Variable> variables, Variable parent, Engine engine) {
        this.variables = variables;
        this.parent = parent;
        this.engine = engine;
    }

    public List<Variable> getVariables() {
        return variables;
    }

    public Variable getParent() {
        return parent;
    }

    public Engine getEngine() {
        return engine;
    }
}
