package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The node scripts attached to one object. Scripts queued in ToAddScripts (from the editor's UI
 * thread) join scripts at the next frame, on the scripts thread. The object, engine and context
 * of the last frame are kept for the scripts' calls.
 */
public class ObjectScripts implements Serializable {
    @Expose
    public List<NodeScript> scripts = new LinkedList<>();
    public transient List<NodeScript> ToAddScripts = Collections.synchronizedList(new LinkedList<NodeScript>());

    public transient GameObject gameObject;
    public transient Engine engine;
    public transient Context context;

    public ObjectScripts() {
    }

    /**
     * While playing and enabled: each enabled script runs start once, then update.
     */
    public void update(GameObject gameObject, Engine engine, Context context) {
        prepare(gameObject, engine, context);
        for (int i = 0; i < scripts.size(); i++) {
            NodeScript script = get(i);
            if (script != null) script.update(this);
        }
    }

    /**
     * While playing with the object disabled: new scripts are attached, none runs.
     */
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
        prepare(gameObject, engine, context);
    }

    /**
     * While editing: new scripts are attached, none runs, and each will start again when play
     * begins.
     */
    public void editorUpdate(GameObject gameObject, Engine engine, Context context) {
        prepare(gameObject, engine, context);
        for (int i = 0; i < scripts.size(); i++) {
            NodeScript script = get(i);
            if (script != null) script.started = false;
        }
    }

    /**
     * One inspector card per script, titled with its file name, whose checkbox enables it.
     */
    public List<InsComponent> getScripts(Context context) {
        List<InsComponent> list = new LinkedList<>();
        for (int i = 0; i < scripts.size(); i++) {
            final NodeScript script = get(i);
            if (script == null) continue;
            list.add(new InsComponent(script.fileName, script.enabled, new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null && variable.booolean_value != null) script.enabled = variable.booolean_value;
                }

                @Override
                public Variable get() {
                    return new Variable("", Boolean.valueOf(script.enabled));
                }
            }));
        }
        return list;
    }

    private void prepare(GameObject gameObject, Engine engine, Context context) {
        this.gameObject = gameObject;
        this.engine = engine;
        this.context = context;
        if (scripts == null) scripts = new LinkedList<>();
        if (ToAddScripts == null) ToAddScripts = Collections.synchronizedList(new LinkedList<NodeScript>());

        synchronized (ToAddScripts) {
            for (NodeScript script : ToAddScripts) {
                if (script != null) scripts.add(script);
            }
            ToAddScripts.clear();
        }
        for (int i = 0; i < scripts.size(); i++) {
            NodeScript script = get(i);
            // Scripts loaded with the scene or just added are bound here once.
            if (script != null && script.objectScripts != this) script.reloadBehaviours(this, script.type);
        }
    }

    /**
     * The script at i, or null if the list shrank meanwhile.
     */
    private NodeScript get(int i) {
        try {
            return scripts.get(i);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }
}
