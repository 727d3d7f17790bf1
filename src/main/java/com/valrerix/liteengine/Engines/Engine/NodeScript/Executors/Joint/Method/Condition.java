package com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;

import java.io.Serializable;

/**
 * Holds when its variable is a true Boolean. Comparisons are made beforehand by an operator
 * setter (Equal, Greater...) into a Boolean variable.
 */
public class Condition implements Serializable {
    @Expose
    public CompostVariable variable;

    /**
     * nodeScript is the script being edited; the condition keeps no link to it.
     */
    public Condition(CompostVariable variable, NodeScript nodeScript) {
        this.variable = variable;
    }

    public boolean check(Function.Frame frame) {
        if (variable == null) return false;
        Variable value = variable.get(frame);
        return value != null && value.type == Variable.Type.Boolean && Boolean.TRUE.equals(value.booolean_value);
    }
}
