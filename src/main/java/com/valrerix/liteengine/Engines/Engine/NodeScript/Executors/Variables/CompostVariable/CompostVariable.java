package com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A chain of levels such as myObject.transform.position: level 0 is a variable of the function
 * (an entry, a global, "myObject", a literal "_NV" or a static such as Math), and each later
 * level is a member of the value before it, looked up in that value's dictionary.
 */
public class CompostVariable implements Serializable {
    @Expose
    public List<Variable> variables = new LinkedList<>();
    @Expose
    public Variable.Type lastCalculatedReturnType;

    public CompostVariable() {
    }

    public CompostVariable(List<Variable> variables) {
        this.variables = variables;
    }

    /**
     * The value of the whole chain, or null when a level can't be resolved.
     */
    public Variable get(Function.Frame frame) {
        if (variables == null || variables.isEmpty()) return null;
        return resolve(frame, variables.size());
    }

    /**
     * Assigns value to the last level: a variable of the function when the chain has one level,
     * otherwise the member's setter on the value of the level before it.
     */
    public void set(Function.Frame frame, Variable value) {
        if (variables == null || variables.isEmpty()) return;
        if (variables.size() == 1) {
            Variable target = frame.find(variables.get(0).name);
            if (target != null) {
                target.setValue(value);
            } else {
                Core.console.LogError("NS Error: can't set " + variables.get(0).name + ", it is not a variable");
            }
            return;
        }
        Variable parent = resolve(frame, variables.size() - 1);
        Variable last = variables.get(variables.size() - 1);
        if (parent == null || last == null) {
            Core.console.LogError("NS Error: can't set a member of a null variable");
            return;
        }
        CD cd = CDDic.getCDWithName(parent.getTypeInterpreter() + "." + last.name);
        if (cd == null || cd.cdInterface == null) {
            Core.console.LogError("NS Error: " + parent.getTypeName() + " has no settable member " + last.name);
            return;
        }
        cd.cdInterface.set(frame.objectScripts, parent, value);
    }

    private Variable resolve(Function.Frame frame, int levels) {
        Variable current = frame.resolve(variables.get(0));
        for (int i = 1; i < levels && current != null; i++) {
            current = frame.member(current, variables.get(i));
        }
        return current;
    }
}
