package com.valrerix.liteengine.Engines.Engine.NodeScript;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A node script (.ns JSON, or one class of a compiled MagicScript): functions made of joints, and
 * global variables shared by them. Attached to an object, its "start" function runs once and its
 * "update" function every frame of play.
 */
public class NodeScript implements Serializable {
    public enum Type {NodeScript, MagicScript, Plugin}

    public static final String START = "start";
    public static final String UPDATE = "update";

    @Expose
    public String fileName;
    @Expose
    public String folder;
    @Expose
    public boolean enabled = true;
    @Expose
    public Type type = Type.NodeScript;
    @Expose
    public List<Function> functions = new LinkedList<>();
    @Expose
    public List<Variable> global_variables = new LinkedList<>();

    public transient Function startFunction;
    public transient Function updateFunction;
    /**
     * The scripts of the object this one is attached to; null for a plugin.
     */
    public transient ObjectScripts objectScripts;
    public transient boolean started;

    public NodeScript(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Gives a new script an empty start and update function.
     */
    public void createDefaultNS() {
        if (functions == null) functions = new LinkedList<>();
        functions.add(new Function(START));
        functions.add(new Function(UPDATE));
        changeNulls();
        getUpdateFunc();
    }

    /**
     * Finds the start and update functions by name; the first of each name wins.
     */
    public void getUpdateFunc() {
        startFunction = null;
        updateFunction = null;
        if (functions == null) return;
        for (Function f : functions) {
            if (f == null || f.name == null) continue;
            if (startFunction == null && f.name.equals(START)) startFunction = f;
            if (updateFunction == null && f.name.equals(UPDATE)) updateFunction = f;
        }
    }

    /**
     * Replaces the null lists a loaded or compiled script may hold with empty ones, and links
     * each function to this script.
     */
    public void changeNulls() {
        if (functions == null) functions = new LinkedList<>();
        if (global_variables == null) global_variables = new LinkedList<>();
        if (type == null) type = Type.NodeScript;
        for (Function f : functions) {
            if (f == null) continue;
            if (f.entries == null) f.entries = new LinkedList<>();
            if (f.joins == null) f.joins = new LinkedList<>();
            f.nodeScript = this;
        }
    }

    /**
     * Binds the script to the object scripts that run it (null for a plugin) and to its kind,
     * and makes it ready to start again.
     */
    public void reloadBehaviours(ObjectScripts objectScripts, Type type) {
        this.objectScripts = objectScripts;
        this.type = type;
        started = false;
        changeNulls();
        getUpdateFunc();
    }

    /**
     * Links every function to this script, the parent whose global variables they read.
     */
    public void setBehaviourVariablesP() {
        changeNulls();
    }

    /**
     * Runs start the first time, then update; nothing while disabled.
     */
    public void update(ObjectScripts objectScripts) {
        if (!enabled) return;
        if (!started) {
            started = true;
            if (startFunction != null) startFunction.run(new LinkedList<Variable>(), objectScripts, objectScripts.engine);
        }
        if (updateFunction != null) updateFunction.run(new LinkedList<Variable>(), objectScripts, objectScripts.engine);
    }

    /**
     * Writes the script's outline to the log, indented by depth.
     */
    public void logDump(int depth) {
        String pad = new String(new char[depth * 2]).replace('\0', ' ');
        Log.d("NodeScript", pad + "script " + fileName + " (" + type + "), " + (global_variables != null ? global_variables.size() : 0) + " globals");
        if (functions == null) return;
        for (Function f : functions) {
            if (f == null) continue;
            Log.d("NodeScript", pad + "  function " + f.name + ", " + (f.joins != null ? f.joins.size() : 0) + " joints");
            if (f.joins != null) {
                for (Joint j : f.joins) {
                    if (j == null) continue;
                    Log.d("NodeScript", pad + "    " + (j.worker != null ? "worker " + j.worker.type : j.method != null ? (j.method.condition != null ? "condition" : "for") : "empty"));
                }
            }
        }
    }

    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        list.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable parent) {
                if (parent != null && parent.type == Variable.Type.NodeScript && parent.nodeScript_value != null) {
                    return new Variable("_NV", parent.nodeScript_value.enabled);
                }
                Core.console.LogError("INVALID VARIABLE TYPE " + (parent != null ? parent.name : null));
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable parent, Variable value) {
                if (parent != null && parent.type == Variable.Type.NodeScript && parent.nodeScript_value != null
                        && value != null && value.type == Variable.Type.Boolean && value.booolean_value != null) {
                    parent.nodeScript_value.enabled = value.booolean_value;
                } else {
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE )");
                }
            }
        }));

        dictionary = list.toArray(new CD[list.size()]);
    }
}
