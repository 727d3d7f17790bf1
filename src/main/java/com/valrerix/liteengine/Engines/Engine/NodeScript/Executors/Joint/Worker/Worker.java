/*
 * Carries out one assignment step of a node-script function against a Function.Frame. Each
 * constructor fixes the Type, and run switches on it: it reads operands through
 * CompostVariable.get and writes the result through CompostVariable.set, which resolves the target
 * chain at that moment.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Worker;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;

import java.io.Serializable;

/**
 * A setter joint. Setter evaluates variable alone (a call such as transform.move(...)); Dual
 * sets variable to value; Operator sets variable to value operator value2.
 */
public class Worker implements Serializable {
    public enum Type {Setter, Dual, Operator}

    @Expose
    public Type type;
    @Expose
    public CompostVariable variable;
    @Expose
    public CompostVariable value;
    @Expose
    public Operator operator;
    @Expose
    public CompostVariable value2;

    /**
     * nodeScript, in every constructor, is the script being edited; the worker keeps no link to
     * it.
     */
    public Worker(CompostVariable variable, NodeScript nodeScript) {
        this.type = Type.Setter;
        this.variable = variable;
    }

    public Worker(CompostVariable variable, CompostVariable value, NodeScript nodeScript) {
        this.type = Type.Dual;
        this.variable = variable;
        this.value = value;
    }

    public Worker(CompostVariable variable, CompostVariable value, Operator operator, CompostVariable value2, NodeScript nodeScript) {
        this.type = Type.Operator;
        this.variable = variable;
        this.value = value;
        this.operator = operator;
        this.value2 = value2;
    }

    public void run(Function.Frame frame) {
        // A Worker whose type or target chain is missing does nothing, so a half-built joint is
        // skipped instead of stopping the rest of the function.
        if (variable == null || type == null) return;
        switch (type) {
            case Setter:
                // The result is dropped; only the side effects of the calls made while resolving
                // the chain matter.
                variable.get(frame);
                break;
            case Dual:
                // A missing value is passed on as null. For a one-level chain, Variable.setValue
                // returns at once on null and the target stays as it was. For a longer chain, the
                // member's dictionary setter receives null.
                variable.set(frame, value != null ? value.get(frame) : null);
                break;
            case Operator:
                // Without an operator nothing is written, not even null.
                if (operator == null) return;
                // Java evaluates the arguments left to right: value, then value2, then the
                // operation. The target chain is resolved inside set only after that. A missing
                // operand reaches operate as null.
                variable.set(frame, operator.operate(value != null ? value.get(frame) : null, value2 != null ? value2.get(frame) : null));
                break;
        }
    }
}
