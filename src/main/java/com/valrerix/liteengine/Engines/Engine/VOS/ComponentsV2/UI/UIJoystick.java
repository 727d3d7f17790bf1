/*
 * Captures one finger that touches down on the object's rect and holds it until the finger lifts.
 * Each frame it turns the finger's position into an axis value and a handle offset. It reuses
 * UIEventListener's screenRect, findTouch and relative, so the rect is in screen pixels and each
 * axis runs from -1 to 1. The handle is the UIAnchor of the first direct child that has one, and
 * each unit of axis moves it a quarter of the rect's size.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI;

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
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Input.VOS.Touch;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * An on-screen stick. A finger that lands on the object's rect drags the handle (the first child
 * with a UIAnchor) and sets the axis to its offset from the center, from -1 to 1 with y up, until
 * it lifts.
 */
public class UIJoystick extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIJoystick";

    @Expose
    public String axisName = "Joystick";

    /**
     * The captured finger, kept across frames so it can leave the rect and still steer. It is
     * transient, so it is not saved.
     */
    private transient Touch touch;

    public UIJoystick() {
        super(SERIALIZED_NAME);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        super.update(gameObject, engine, context, fromEditor);
        if (engine == null || engine.input == null) return;

        float[] rect = UIEventListener.screenRect(gameObject);
        // Without a UIRect nothing is captured, the handle is not moved and no axis is written
        // this frame.
        if (rect == null) return;

        // A lifted finger is dropped first, so a new finger can be captured in the same frame.
        if (touch != null && !touch.pressed) touch = null;
        // onlyDown is true, so only a finger that lands on the rect this frame is captured. A
        // finger sliding in from outside is ignored.
        if (touch == null) touch = UIEventListener.findTouch(engine, rect, true);

        Vector2 value = new Vector2();
        if (touch != null) {
            // relative clamps its result, so a captured finger dragged past the edge reads 1 or
            // -1. Example: a rect from x 0 to 200 with the finger at x 250 gives x = 1.
            value.set(UIEventListener.relative(rect[0], rect[2], touch.position.x),
                    -UIEventListener.relative(rect[1], rect[3], touch.position.y));
        }

        UIAnchor handle = findHandle(gameObject);
        if (handle != null) {
            // A quarter of the width per unit. A 200-pixel-wide rect with x = 1 puts the handle 50
            // pixels right of its anchor.
            handle.offsetX = value.x * (rect[2] - rect[0]) / 4f;
            // The minus undoes the y flip, so offsetY grows as the finger moves toward the rect's
            // bottom, following the finger on screen.
            handle.offsetY = -value.y * (rect[3] - rect[1]) / 4f;
        }

        // With an empty name the handle still moves but no axis is written.
        if (axisName != null && !axisName.isEmpty()) {
            engine.input.setAxis(axisName, value);
        }
    }

    private static UIAnchor findHandle(GameObject gameObject) {
        // Only direct children are searched, in getChildren order; the first UIAnchor found wins.
        for (GameObject child : gameObject.getChildren()) {
            UIAnchor anchor = (UIAnchor) child.getObjectComponents().findComponent(Type.UIAnchor);
            if (anchor != null) return anchor;
        }
        return null;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) axisName = variable.str_value;
            }

            @Override
            public Variable get() {
                return new Variable("", axisName == null ? "" : axisName);
            }
        }, "Axis name", InsEntry.Type.SLString));

        return entries;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Only the name is copied, so the copy holds no captured finger.
        UIJoystick copy = new UIJoystick();
        copy.axisName = axisName;
        return copy;
    }

    @Override
    public Type getType() {
        return Type.UIJoystick;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uirect;
    }

    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The script members of UIJoystick, then its constructor.
     */
    public static void initInterpreteList() {
        List<CD> dictionary = new ArrayList<>();

        // The axis name can be read and written as a String; a write of another type is logged and
        // ignored.
        dictionary.add(new CD("axisName", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiJoystick != null) {
                    return new Variable("_nv", instance.uiJoystick.axisName);
                }
                Core.console.LogError("NS Error: axisName was read on a null UIJoystick");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                if (instance != null && instance.uiJoystick != null && value != null && value.type == Variable.Type.String) {
                    instance.uiJoystick.axisName = value.str_value;
                } else {
                    Core.console.LogError("SETTER ERROR: UIJoystick.axisName expects String");
                }
            }
        }));

        UIJoystick.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("UIJoystick()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                // Only "new UIJoystick()" builds one.
                if (data.getParent() != null && data.getParent().type == Variable.Type.New) {
                    // A script-built stick uses the default axis name, Joystick.
                    return new Variable("", new UIJoystick());
                }
                return null;
            }
        }, 0, Variable.Type.UIJoystick)));
    }
}
