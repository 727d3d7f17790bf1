/*
 * Holds an object's physics controller and optional vehicle. Controller changes from the inspector
 * and from scripts are queued by changePhysicsTo and applied in runSchedules. Update, disabled
 * update and disposal all use the active controller, which is the current one unless it is missing
 * or already disposed, and then go to the vehicle. Serialization stores the controller's kind name
 * and fields as JSON, plus the vehicle. Scripts get one property per body kind and a
 * vehiclePhysics property.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The physics of one object: its controller (the body kind) and an optional vehicle. Only root
 * objects are simulated; colliders below a root add their shapes to the root's controller.
 * changePhysicsTo takes effect at the next runSchedules, when the old controller is disposed.
 */
public class ObjectPhysics {
    public static List<CD> constructors;
    public static CD[] dictionary;

    /**
     * The position of each name is the index the chooser reports, and it must match the cases in
     * getInspectorEntries: index 3, for example, builds an AreaTrigger.
     */
    private static final String[] TYPE_NAMES = {"Disabled", "Rigidbody", "Staticbody", "AreaTrigger", "ForceField"};

    private PhysicsController physicsController;
    private VehiclePhysics vehiclePhysics;

    /**
     * A separate flag is needed because null is a valid request, meaning Disabled, and could not
     * otherwise be told apart from "nothing queued".
     */
    private PhysicsController scheduledController;
    private boolean scheduled;
    private JAVARuntime.ObjectPhysics run;

    public ObjectPhysics() {
    }

    public ObjectPhysics(PhysicsController physicsController) {
        this.physicsController = physicsController;
    }

    /**
     * Unlike getActivePhysicsController, this may return a controller that is already disposed.
     */
    public PhysicsController getPhysicsController() {
        return physicsController;
    }

    /**
     * Replaces the controller at once; used while an object is being built.
     */
    public void setPhysicsController(PhysicsController physicsController) {
        // The old controller is not disposed here.
        this.physicsController = physicsController;
    }

    /**
     * The controller unless it is missing or already disposed.
     */
    public PhysicsController getActivePhysicsController() {
        if (physicsController == null || physicsController.isGarbage()) return null;
        return physicsController;
    }

    /**
     * Only the last request before runSchedules is applied; an earlier queued controller is simply
     * replaced.
     */
    public void changePhysicsTo(PhysicsController physicsController) {
        scheduledController = physicsController;
        scheduled = true;
    }

    /**
     * Returns at once when nothing is queued. The flag is cleared before the swap.
     */
    public void runSchedules(GameObject gameObject, Engine engine, Context context) {
        if (!scheduled) return;
        scheduled = false;
        // The old controller is disposed unless it is the very object being scheduled or is
        // already garbage. Scheduling the current controller keeps it alive. Scheduling null
        // disposes it and leaves the object Disabled.
        if (physicsController != null && physicsController != scheduledController && !physicsController.isGarbage())
            physicsController.turnGarbage(engine, context);
        physicsController = scheduledController;
        scheduledController = null;
    }

    public void setVehiclePhysics(VehiclePhysics vehiclePhysics) {
        this.vehiclePhysics = vehiclePhysics;
    }

    public void update(GameObject gameObject, Engine engine, Context context) {
        PhysicsController controller = getActivePhysicsController();
        if (controller != null) controller.update(gameObject, engine, context);
        // The vehicle is updated even without an active controller, in which case it is given
        // null.
        if (vehiclePhysics != null) vehiclePhysics.update(gameObject, controller, engine);
    }

    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
        PhysicsController controller = getActivePhysicsController();
        if (controller != null) controller.disabledUpdate(gameObject, engine, context);
        // While the object is disabled the vehicle is removed from the engine each frame rather
        // than updated.
        if (vehiclePhysics != null) vehiclePhysics.remove(engine);
    }

    /**
     * The fields keep their references after disposal; getActivePhysicsController then reports the
     * controller as absent through isGarbage.
     */
    public void turnGarbage(Engine engine, Context context) {
        if (physicsController != null && !physicsController.isGarbage())
            physicsController.turnGarbage(engine, context);
        if (vehiclePhysics != null) vehiclePhysics.remove(engine);
    }

    public PhysicsController.Type getType() {
        PhysicsController controller = getActivePhysicsController();
        // A missing or disposed controller reads as Disabled, which is also the chooser's label in
        // that case.
        return controller == null ? PhysicsController.Type.Disabled : controller.getType();
    }

    /**
     * A chooser for the body kind, then the controller's own entries.
     */
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;

        List<String> names = new ArrayList<>();
        for (String n : TYPE_NAMES) names.add(n);

        // The chooser shows the current kind by its label. get returns null, so the value chosen
        // only travels through set.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v == null) return;
                // Indexes outside 0 to 4 do nothing. Every choice builds a fresh controller, so
                // picking the current kind again still replaces it at the next runSchedules.
                switch ((int) v.int_value) {
                    case 0:
                        changePhysicsTo(null);
                        break;
                    case 1:
                        changePhysicsTo(new Rigidbody(1));
                        break;
                    case 2:
                        changePhysicsTo(new Staticbody());
                        break;
                    case 3:
                        changePhysicsTo(new AreaTrigger());
                        break;
                    case 4:
                        changePhysicsTo(new ForceField());
                        break;
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, getType().toString(), names));

        // The active controller's own entries follow the chooser; a null list from the controller
        // is skipped.
        PhysicsController controller = getActivePhysicsController();
        if (controller != null) {
            List<InsEntry> own = controller.getInspectorEntries(context);
            if (own != null) entries.addAll(own);
        }
        return entries;
    }

    /**
     * The controller's kind and its exposed fields; null when there is no saveable controller.
     */
    public JsonElement serialize() {
        Gson gson = Core.classExporter.getBuilder();
        JsonObject object = new JsonObject();
        PhysicsController controller = getActivePhysicsController();
        // A TerrainStaticbody is never saved, so a terrain object with no vehicle serializes to
        // null.
        if (controller != null && controller.getType() != PhysicsController.Type.TerrainStaticbody) {
            object.addProperty("type", controller.getType().toString());
            object.add("controller", gson.toJsonTree(controller));
        }
        if (vehiclePhysics != null) object.add("vehicle", gson.toJsonTree(vehiclePhysics));
        // Null instead of an empty object when there is neither a saveable controller nor a
        // vehicle.
        return object.size() == 0 ? null : object;
    }

    /**
     * The data must be a JSON object, or getAsJsonObject throws. If "type" or "controller" is
     * missing, the controller stays null and the object loads as Disabled.
     */
    public static ObjectPhysics deserialize(JsonElement data) {
        ObjectPhysics physics = new ObjectPhysics();
        JsonObject object = data.getAsJsonObject();
        if (object.has("type") && object.has("controller"))
            physics.physicsController = PhysicsController.deserializeType(object.get("type").getAsString(), object.get("controller").toString());
        if (object.has("vehicle"))
            physics.vehiclePhysics = Core.classExporter.getBuilder().fromJson(object.get("vehicle"), VehiclePhysics.class);
        return physics;
    }

    public JAVARuntime.ObjectPhysics toJAVARuntime() {
        if (run == null) run = new JAVARuntime.ObjectPhysics(this);
        return run;
    }

    /**
     * Each body kind reads as its own type (null when the object has another kind) and, set,
     * replaces the object's body at the next frame.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        final Variable.Type[] kinds = {Variable.Type.Rigidbody, Variable.Type.StaticBody, Variable.Type.AreaTrigger, Variable.Type.ForceField};
        final String[] names = {"rigidbody", "staticbody", "areaTrigger", "forceField"};
        for (int i = 0; i < kinds.length; i++) {
            final Variable.Type kind = kinds[i];
            list.add(new CD(names[i], kind, new CDInterface() {
                @Override
                public Variable get(ObjectScripts objectScripts, Variable thiz) {
                    if (thiz == null || thiz.objectPhysics == null) {
                        Core.console.LogError("Trying to get a body on a null ObjectPhysics");
                        return null;
                    }
                    PhysicsController c = thiz.objectPhysics.getActivePhysicsController();
                    // Reading a kind the object does not have returns null without logging. For
                    // example, reading rigidbody on an object with an AreaTrigger gives null.
                    if (kind == Variable.Type.Rigidbody && c instanceof Rigidbody) return new Variable("_nv", (Rigidbody) c);
                    if (kind == Variable.Type.StaticBody && c instanceof Staticbody) return new Variable("_nv", (Staticbody) c);
                    if (kind == Variable.Type.AreaTrigger && c instanceof AreaTrigger) return new Variable("_nv", (AreaTrigger) c);
                    if (kind == Variable.Type.ForceField && c instanceof ForceField) return new Variable("_nv", (ForceField) c);
                    return null;
                }

                @Override
                public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                    // The value's type must equal the property's kind exactly; setting areaTrigger
                    // with a ForceField variable is rejected and logged.
                    if (thiz == null || thiz.objectPhysics == null || value == null || value.type != kind) {
                        Core.console.LogError("Trying to set a body on a null ObjectPhysics or with a variable of another type");
                        return;
                    }
                    // The body is queued, not installed, so reading the property again in the same
                    // frame still gives the old body.
                    thiz.objectPhysics.changePhysicsTo(kind == Variable.Type.Rigidbody ? value.rigidbody : kind == Variable.Type.StaticBody ? value.staticbody : kind == Variable.Type.AreaTrigger ? value.areaTrigger : value.forceField);
                }
            }));
        }

        list.add(new CD("vehiclePhysics", Variable.Type.VehiclePhysics, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                if (thiz != null && thiz.objectPhysics != null && thiz.objectPhysics.vehiclePhysics != null)
                    return new Variable("_nv", thiz.objectPhysics.vehiclePhysics);
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                if (thiz != null && thiz.objectPhysics != null && value != null && value.type == Variable.Type.VehiclePhysics)
                    thiz.objectPhysics.vehiclePhysics = value.vehiclePhysics;
                else
                    Core.console.LogError("Trying to set vehiclePhysics on a null ObjectPhysics or with a variable that is not VehiclePhysics");
            }
        }));

        dictionary = list.toArray(new CD[list.size()]);
        // Left empty: scripts cannot construct an ObjectPhysics.
        constructors = new ArrayList<>();
    }
}
