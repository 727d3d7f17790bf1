/*
 * Holds the settings of one vehicle wheel: radius, suspension rest length, whether it steers and
 * whether it is driven. The class itself adds no per-frame behaviour. The editor inspector edits
 * all four values through callbacks that write the public fields directly, and clone copies the
 * same four. initInterpreteList publishes radius, frontWheel and traction to node scripts,
 * together with a no-argument constructor. The static dictionary and constructors stay null until
 * it has run.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Vehicle;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Marks its object as a wheel of the VehiclePhysics of the root above it.
 */
public class VehicleWheel extends Component implements Serializable {
    /**
     * Passed to the Component constructor and returned by getTittle.
     */
    public static final String SERIALIZED_NAME = "VehicleWheel";
    public static List<CD> constructors;
    public static CD[] dictionary;

    /**
     * A new wheel starts with radius 0.5 and suspension rest length 0.6. Nothing here clamps
     * either value, so zero or negative numbers are kept as entered.
     */
    @Expose
    public float radius = 0.5f, suspensionRestLength = 0.6f;
    /**
     * Front wheels steer; traction wheels are driven by the engine force.
     */
    @Expose
    public boolean frontWheel, traction = true;

    public VehicleWheel() {
        super(SERIALIZED_NAME);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.VehicleWheel;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_physics;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // Without a context, the inspector gets an empty list.
        if (context == null) return entries;

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                // The float is taken from float_value with no range check.
                if (v != null) radius = v.float_value;
            }

            @Override
            public Variable get() {
                // Values are returned as strings, for example 0.5 as "0.5", and the flags as
                // "true" or "false".
                return new Variable("", "" + radius);
            }
        }, "Radius", InsEntry.Type.SLFloat));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) suspensionRestLength = v.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", "" + suspensionRestLength);
            }
        }, "Suspension length", InsEntry.Type.SLFloat));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                // Both flags read booolean_value from the inspector variable.
                if (v != null) frontWheel = v.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", frontWheel ? "true" : "false");
            }
        }, "Steers", InsEntry.Type.SingleLineBoolean));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) traction = v.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", traction ? "true" : "false");
            }
        }, "Traction", InsEntry.Type.SingleLineBoolean));
        return entries;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The new wheel gets copies of the four exposed values. Since they are primitives, later
        // edits to either wheel do not affect the other.
        VehicleWheel wheel = new VehicleWheel();
        wheel.radius = radius;
        wheel.suspensionRestLength = suspensionRestLength;
        wheel.frontWheel = frontWheel;
        wheel.traction = traction;
        return wheel;
    }

    public static void initInterpreteList() {
        // Script members are collected in this list and frozen into dictionary at the end.
        List<CD> list = new ArrayList<>();
        list.add(new CD("radius", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                if (thiz != null && thiz.vehicleWheel != null) return new Variable("_nv", thiz.vehicleWheel.radius);
                Core.console.LogError("Trying to get radius on a null VehicleWheel");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                // Only a Float is accepted, so an Int value such as 1 is rejected with the error
                // rather than converted.
                if (thiz != null && thiz.vehicleWheel != null && value != null && value.type == Variable.Type.Float)
                    thiz.vehicleWheel.radius = value.float_value;
                else
                    Core.console.LogError("Trying to set radius on a null VehicleWheel or with a variable that is not Float");
            }
        }));
        // One getter and setter pair per flag name is built in this loop: index 0 maps to
        // frontWheel and index 1 to traction.
        final String[] flags = {"frontWheel", "traction"};
        for (int i = 0; i < flags.length; i++) {
            // Captured per iteration as a final local, so each anonymous CDInterface keeps its own
            // choice: true for the frontWheel entry and false for traction.
            final boolean front = i == 0;
            list.add(new CD(flags[i], Variable.Type.Boolean, new CDInterface() {
                @Override
                public Variable get(ObjectScripts objectScripts, Variable thiz) {
                    if (thiz != null && thiz.vehicleWheel != null)
                        return new Variable("_nv", Boolean.valueOf(front ? thiz.vehicleWheel.frontWheel : thiz.vehicleWheel.traction));
                    Core.console.LogError("Trying to get a flag on a null VehicleWheel");
                    return null;
                }

                @Override
                public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                    // The value must be a Boolean Variable with a non-null booolean_value;
                    // otherwise an error is logged and neither flag changes.
                    if (thiz == null || thiz.vehicleWheel == null || value == null || value.type != Variable.Type.Boolean || value.booolean_value == null) {
                        Core.console.LogError("Trying to set a flag on a null VehicleWheel or with a variable that is not Boolean");
                        return;
                    }
                    if (front) thiz.vehicleWheel.frontWheel = value.booolean_value;
                    else thiz.vehicleWheel.traction = value.booolean_value;
                }
            }));
        }
        // dictionary holds radius, frontWheel and traction, in that order.
        dictionary = list.toArray(new CD[list.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("VehicleWheel()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // A Variable wrapping a new wheel is returned only when the parent is a New
                // expression; any other call returns null.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New)
                    return new Variable("", new VehicleWheel());
                return null;
            }
        }, 0, Variable.Type.VehicleWheel)));
    }
}
