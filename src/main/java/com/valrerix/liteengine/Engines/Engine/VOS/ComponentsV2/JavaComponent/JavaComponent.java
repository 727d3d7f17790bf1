/*
 * Binds a user-compiled script object to a game object and drives its lifecycle from the
 * component's update calls. The script instance is built lazily by load, which update,
 * disabledUpdate, the inspector, reload and toJAVARuntime all reach, and it is kept once built.
 * Each update first binds the instance to this component and its object. It then dispatches start
 * and repeat while the game runs, or stoppedRepeat otherwise. scriptStarted is the only per-run
 * state: it is cleared on any non-running frame, so every new run calls start again. serialize
 * copies the script's current field values into variables before the superclass writes the exposed
 * fields.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.JavaComponent;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Components.JCompiller.ClassInspector;
import com.valrerix.liteengine.Core.Components.JCompiller.Interface;
import com.valrerix.liteengine.Core.Components.JCompiller.JavaJar;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds a user's compiled JAVARuntime.Component and runs it: start once and repeat every frame
 * while the game runs (disabledRepeat while disabled), stoppedRepeat while it is stopped. Each
 * call goes through JavaJar, so what the script throws reaches the console. The script's public
 * fields are saved as Variables and restored into a new instance of the class found by name.
 */
public class JavaComponent extends Component {
    /**
     * Passed to the superclass and returned as the title when no class name is known.
     */
    public static final String SERIALIZED_NAME = "JavaComponent";

    @Expose
    public String className;
    /**
     * Refreshed from the live instance in serialize and read back only when load builds a new
     * instance.
     */
    @Expose
    public List<Variable> variables;

    /**
     * Not saved; after loading a scene it stays null until load rebuilds it from className and
     * variables.
     */
    public transient JAVARuntime.Component runtimeComponent;
    /**
     * Set when start is dispatched and cleared on each frame the game is not running.
     */
    private transient boolean scriptStarted;

    public JavaComponent(JAVARuntime.Component runtimeComponent) {
        super(SERIALIZED_NAME);
        this.runtimeComponent = runtimeComponent;
        // The fully qualified name is what load later searches for, so a renamed or removed class
        // leaves the component without an instance.
        this.className = runtimeComponent.getClass().getName();
    }

    /**
     * Makes the instance again from the compiled class, with the saved field values; stays null
     * while the class is not found.
     */
    private void load() {
        // An existing instance is never rebuilt, so saved variables are restored at most once per
        // instance and repeated calls cost nothing.
        if (runtimeComponent != null || className == null) return;
        try {
            Class<?> theClass = Core.jCompiller.trySearchClass(className);
            // A compiled game has no compiler: its build puts the scripts' classes in the app.
            if (theClass == null && Core.projectController.isCompiled()) theClass = Class.forName(className);
            // Leaving runtimeComponent null makes bind fail, so update does nothing this frame and
            // tries again on the next.
            if (theClass == null) return;
            // Needs an accessible no-argument constructor; a class that is not a
            // JAVARuntime.Component throws ClassCastException here, which the catch below absorbs.
            runtimeComponent = (JAVARuntime.Component) theClass.newInstance();
            // Runs after construction, so saved values overwrite the field initializers of the new
            // instance.
            ClassInspector.restoreVariables(variables, theClass, runtimeComponent);
        } catch (Exception e) {
            // A failure before the assignment leaves runtimeComponent null; a failure inside
            // restoreVariables keeps the new instance with its fields only partly restored.
            e.printStackTrace();
        }
    }

    /**
     * Repeated every frame, so myObject always reflects the game object passed on the latest
     * update.
     */
    private boolean bind(GameObject gameObject) {
        load();
        if (runtimeComponent == null) return false;
        runtimeComponent.javaComponent = this;
        runtimeComponent.type = JAVARuntime.Component.Type.JavaComponent;
        // With a null game object the script keeps whatever myObject it already had.
        if (gameObject != null) runtimeComponent.myObject = gameObject.toJAVARuntime();
        return true;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        super.update(gameObject, engine, context, fromEditor);
        if (!bind(gameObject)) return;

        // Captured in a final local so the anonymous runners call this exact instance.
        final JAVARuntime.Component script = runtimeComponent;
        if (Core.gameController.gameRunning) {
            // On the first running frame start is dispatched before repeat, so the script sees
            // start, then repeat, in the same update.
            if (!scriptStarted) {
                scriptStarted = true;
                JavaJar.execute(new Interface() {
                    @Override
                    public void run() {
                        script.start();
                    }
                });
            }
            JavaJar.execute(new Interface() {
                @Override
                public void run() {
                    script.repeat();
                }
            });
        } else {
            // Clearing here makes the next run call start again.
            scriptStarted = false;
            JavaJar.execute(new Interface() {
                @Override
                public void run() {
                    script.stoppedRepeat();
                }
            });
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        super.disabledUpdate(gameObject, engine, context, fromEditor);
        // While the game is stopped a disabled script gets no calls at all.
        if (!bind(gameObject) || !Core.gameController.gameRunning) return;

        final JAVARuntime.Component script = runtimeComponent;
        JavaJar.execute(new Interface() {
            @Override
            public void run() {
                script.disabledRepeat();
            }
        });
    }

    @Override
    public void reload() {
        load();
    }

    /**
     * The simple class name, which SpatialObject.findComponent(Class) matches.
     */
    @Override
    public String getTittle() {
        if (className == null) return SERIALIZED_NAME;
        // For "com.game.Player" lastIndexOf gives 8, so the result is "Player"; a name without a
        // dot gives -1 + 1 = 0 and the whole name.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    @Override
    public Type getType() {
        return Type.JavaComponent;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        load();
        // An empty list rather than null when the class cannot be found.
        if (runtimeComponent == null) return new LinkedList<>();
        return ClassInspector.getInspector(runtimeComponent.getClass(), runtimeComponent, context, null);
    }

    @Override
    public JAVARuntime.Color getInspectorColorDirect(Context context) {
        return runtimeComponent == null ? null : runtimeComponent.getComponentColor();
    }

    @Override
    public JsonElement serialize(Context context) {
        // Without an instance the previously loaded variables are written unchanged.
        if (runtimeComponent != null)
            variables = ClassInspector.storeVariables(runtimeComponent.getClass(), runtimeComponent);
        return super.serialize(context);
    }

    @Override
    public JAVARuntime.Component toJAVARuntime() {
        // Still null when the class cannot be found, so callers must handle a missing script.
        load();
        return runtimeComponent;
    }
}
