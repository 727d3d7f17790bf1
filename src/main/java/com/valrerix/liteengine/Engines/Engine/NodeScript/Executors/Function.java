package com.valrerix.liteengine.Engines.Engine.NodeScript.Executors;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A named list of joints run in order, with declared entries (its parameters).
 */
public class Function implements Serializable {
    /**
     * The level-zero name that stands for the object the script is attached to.
     */
    public static final String MY_OBJECT = "myObject";

    @Expose
    public String name;
    @Expose
    public List<Variable> entries = new LinkedList<>();
    @Expose
    public List<Joint> joins = new LinkedList<>();

    /**
     * The script holding this function, bound when the script is attached or reloaded.
     */
    public transient NodeScript nodeScript;

    public Function(String name) {
        this.name = name;
    }

    public List<Variable> getEntries() {
        return entries;
    }

    /**
     * Runs the joints. args fill the declared entries by position; extra args are reachable by
     * their own names. A null objectScripts or engine falls back to the script's owner and to
     * Core.engine. An error stops this run only, and is logged.
     */
    public void run(List<Variable> args, ObjectScripts objectScripts, Engine engine) {
        if (objectScripts == null && nodeScript != null) objectScripts = nodeScript.objectScripts;
        if (engine == null) engine = objectScripts != null && objectScripts.engine != null ? objectScripts.engine : Core.engine;

        Frame frame = new Frame(this, bindEntries(args), objectScripts, engine);
        try {
            runJoints(joins, frame);
        } catch (RuntimeException e) {
            Core.console.LogError("NS Error: function " + name + " stopped: " + e);
        }
    }

    public static void runJoints(List<Joint> joints, Frame frame) {
        if (joints == null) return;
        for (Joint joint : joints) {
            if (joint != null) joint.run(frame);
        }
    }

    private List<Variable> bindEntries(List<Variable> args) {
        List<Variable> bound = new LinkedList<>();
        int declared = entries != null ? entries.size() : 0;
        for (int i = 0; i < declared; i++) {
            Variable entry = entries.get(i).copy();
            if (args != null && i < args.size() && args.get(i) != null) entry.setValue(args.get(i));
            bound.add(entry);
        }
        if (args != null) {
            for (int i = declared; i < args.size(); i++) {
                if (args.get(i) != null) bound.add(args.get(i));
            }
        }
        return bound;
    }

    /**
     * The state of one run of a function: its bound entries, and the object and engine it runs
     * for. Composed variables are resolved against it.
     */
    public static class Frame {
        public final Function function;
        public final List<Variable> entries;
        public final ObjectScripts objectScripts;
        public final Engine engine;

        public Frame(Function function, List<Variable> entries, ObjectScripts objectScripts, Engine engine) {
            this.function = function;
            this.entries = entries;
            this.objectScripts = objectScripts;
            this.engine = engine;
        }

        /**
         * An entry of this run, else a global variable of the script, by name.
         */
        public Variable find(String name) {
            if (name == null) return null;
            for (Variable v : entries) {
                if (name.equals(v.name)) return v;
            }
            NodeScript script = function.nodeScript;
            if (script != null && script.global_variables != null) {
                for (Variable v : script.global_variables) {
                    if (v != null && name.equals(v.name)) return v;
                }
            }
            return null;
        }

        /**
         * The value of a level-zero variable: a call, a literal "_NV" (a copy, so engine setters
         * never keep the script's own value objects), a variable of the function,
         * "myObject", or else the variable itself (statics such as Math or New).
         */
        public Variable resolve(Variable variable) {
            if (variable == null) return null;
            if (variable.getFromFunction != null) return call(null, variable);
            if ("_NV".equals(variable.name)) return variable.copy();
            Variable found = find(variable.name);
            if (found != null) return found;
            if (MY_OBJECT.equals(variable.name) && objectScripts != null && objectScripts.gameObject != null) {
                return new Variable(MY_OBJECT, objectScripts.gameObject);
            }
            return variable;
        }

        /**
         * The value of member level of parent: a call, or a property read through the parent
         * type's dictionary.
         */
        public Variable member(Variable parent, Variable level) {
            if (level == null) return null;
            if (level.getFromFunction != null) return call(parent, level);
            CD cd = CDDic.getCDWithName(parent.getTypeInterpreter() + "." + level.name);
            if (cd == null || cd.cdInterface == null) {
                Core.console.LogError("NS Error: " + parent.getTypeName() + " has no member " + level.name);
                return null;
            }
            return cd.cdInterface.get(objectScripts, parent);
        }

        /**
         * Calls the engine method of the parent's type (or the one getFromFunction names), or,
         * at level zero, the script function whose name plus "()" matches. Missing arguments
         * are passed as nulls up to the method's entry count.
         */
        private Variable call(Variable parent, Variable level) {
            Caller caller = parent != null ? CDDic.getCaller(parent.getTypeInterpreter() + "." + level.name) : null;
            if (caller == null) caller = level.getFromFunction.getCaller();

            List<Variable> args = new LinkedList<>();
            if (level.getFromFunction.entries != null) {
                for (CompostVariable entry : level.getFromFunction.entries) {
                    args.add(entry != null ? entry.get(this) : null);
                }
            }

            if (caller != null) {
                while (args.size() < caller.entryQuantity) args.add(null);
                return caller.call(new CallerPL(args, parent, engine));
            }

            NodeScript script = function.nodeScript;
            if (parent == null && script != null && script.functions != null) {
                String wanted = level.getFromFunction.functionName != null ? level.getFromFunction.functionName : level.name;
                for (Function f : script.functions) {
                    if (f != null && (f.name + "()").equals(wanted)) {
                        f.run(args, objectScripts, engine);
                        return null;
                    }
                }
            }
            Core.console.LogError("NS Error: unknown function " + level.name);
            return null;
        }
    }
}
