package com.valrerix.liteengine.Engines.Engine.NodeScript;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.GetFromFunction;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * Builds script parts the way the node-script editor does: chains of levels in composed
 * variables, and setter joints.
 */
final class NSBuild {
    private NSBuild() {
    }

    static CompostVariable chain(Variable... levels) {
        return new CompostVariable(new LinkedList<>(Arrays.asList(levels)));
    }

    /**
     * A level-zero name (a variable, "myObject", or a static such as Math), or a member name.
     */
    static Variable name(String name, Variable.Type type) {
        return new Variable(name, type);
    }

    /**
     * A call level; functionName is what the editor stores, e.g. "14.move()".
     */
    static Variable call(String name, String functionName, Variable.Type returns, CompostVariable... args) {
        Variable v = new Variable(name, returns);
        v.getFromFunction = new GetFromFunction(functionName);
        v.getFromFunction.entries.addAll(Arrays.asList(args));
        return v;
    }

    static CompostVariable literal(int value) {
        return chain(new Variable("_NV", value));
    }

    static CompostVariable variable(String name, Variable.Type type) {
        return chain(name(name, type));
    }

    static Joint set(CompostVariable target, CompostVariable value) {
        return new Joint(new Worker(target, value, null));
    }

    static Joint operate(CompostVariable target, CompostVariable a, Operator operator, CompostVariable b) {
        return new Joint(new Worker(target, a, operator, b, null));
    }

    static Joint statement(CompostVariable call) {
        return new Joint(new Worker(call, null));
    }
}
