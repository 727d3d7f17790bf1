/*
 * Turns the touches on the object's on-screen rect into engine input each frame: a named key and a
 * named axis. update gets the rect from screenRect and the first finger inside it from findTouch.
 * It compares the result with the previous frame to find press and release edges, and relative
 * maps the finger's position to -1..1 for the axis. UIJoystick reuses screenRect, findTouch and
 * relative. The other methods expose the settings to the editor inspector, to copies, to the Java
 * runtime wrapper and to the script interpreter.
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
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Input.VOS.Touch;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Turns touches on the object's rect into input: a global key (held while a finger is on the rect,
 * or flipped by each tap with toggleKey) and a global axis (the finger's slide with slideAxis,
 * otherwise its position in the rect from -1 to 1).
 */
public class UIEventListener extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIEventListener";

    @Expose
    public boolean globalKey;
    @Expose
    public String gkName = "";
    @Expose
    public boolean toggleKey;
    @Expose
    public boolean globalAxis;
    @Expose
    public String axisName = "";
    @Expose
    public boolean slideAxis;
    /**
     * Reduces a slide axis to its direction, length 1.
     */
    @Expose
    public boolean normalizeAxis;

    /**
     * Pressed state seen by the previous update call. Comparing it with the current state gives
     * the down and up edges, so each edge lasts for exactly one update call.
     */
    private transient boolean wasPressed;
    /**
     * Current on or off state of a toggle key, flipped on each down edge. It is transient, so it
     * is not saved and a loaded or cloned listener starts off.
     */
    private transient boolean toggled;

    public UIEventListener(boolean globalKey) {
        super(SERIALIZED_NAME);
        this.globalKey = globalKey;
    }

    /**
     * Used by clone. The names are not checked here; update treats a null or empty name as
     * switching that output off.
     */
    public UIEventListener(boolean globalKey, String gkName, boolean toggleKey, boolean globalAxis, String axisName, boolean slideAxis, boolean normalizeAxis) {
        super(SERIALIZED_NAME);
        this.globalKey = globalKey;
        this.gkName = gkName;
        this.toggleKey = toggleKey;
        this.globalAxis = globalAxis;
        this.axisName = axisName;
        this.slideAxis = slideAxis;
        this.normalizeAxis = normalizeAxis;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        super.update(gameObject, engine, context, fromEditor);
        // With no engine or no input there is nothing to read touches from or write to. The frame
        // is skipped and wasPressed keeps its old value, so no release edge is reported for it.
        if (engine == null || engine.input == null) return;

        float[] rect = screenRect(gameObject);
        // No UIRect means no rect and so no touch. findTouch is asked for any pressed finger, not
        // only one that just landed, so a finger that slides onto the rect also counts as pressed.
        Touch touch = rect == null ? null : findTouch(engine, rect, false);
        boolean pressed = touch != null;
        // Across frames with no finger, finger, finger, no finger, down is true only on the second
        // frame and up only on the fourth.
        boolean down = pressed && !wasPressed;
        boolean up = !pressed && wasPressed;
        wasPressed = pressed;

        if (globalKey && gkName != null && !gkName.isEmpty()) {
            if (toggleKey) {
                // Only a new press flips the state, so holding a finger does not flip it again.
                // First tap: toggled becomes true and the call gets true, true, false. The frames
                // after, held or released, give false, true, false. Second tap: toggled becomes
                // false and the call gets false, false, true.
                if (down) toggled = !toggled;
                engine.input.setKey(gkName, down && toggled, toggled, down && !toggled);
            } else {
                // Plain mode passes the edges and the pressed state as they are, so the key is
                // held exactly while a finger is on the rect.
                engine.input.setKey(gkName, down, pressed, up);
            }
        }

        if (globalAxis && axisName != null && !axisName.isEmpty()) {
            // A new vector is built every frame, so when no finger is on the rect the axis gets
            // this untouched vector rather than keeping last frame's value.
            Vector2 value = new Vector2();
            if (touch != null) {
                if (slideAxis) {
                    value.set(touch.getSlide());
                    // The length check keeps a zero slide from being normalized.
                    if (normalizeAxis && value.length() > 0) value.normalize();
                } else {
                    // The rect's y grows downward, so relative gives -1 at the top edge; negating
                    // it makes up positive. For rect {0,0,200,100} and a finger at (150,25): x =
                    // (150-100)/100 = 0.5 and y = -((25-50)/50) = 0.5.
                    value.set(relative(rect[0], rect[2], touch.position.x), -relative(rect[1], rect[3], touch.position.y));
                }
            }
            engine.input.setAxis(axisName, value);
        }
    }

    /**
     * Where value lies between start and end, from -1 to 1.
     */
    static float relative(float start, float end, float value) {
        // Half the span. Dividing the distance from the center by it gives -1 at start and 1 at
        // end.
        float half = (end - start) / 2f;
        // A zero-width span would divide by zero, so it reads as the center.
        if (half == 0) return 0;
        // For start 100 and end 300, half is 100 and the center is 200. A value of 250 gives 0.5;
        // a value of 350 gives 1.5, clamped to 1.
        return Math.max(-1, Math.min(1, (value - (start + half)) / half));
    }

    /**
     * The first pressed finger inside the rect; with onlyDown, only one that touched down this
     * frame.
     */
    static Touch findTouch(Engine engine, float[] rect, boolean onlyDown) {
        // Entries are checked in the order of the touch list and the first match wins; null
        // entries are skipped.
        for (Touch t : engine.input.touchs) {
            if (t == null || !t.pressed || (onlyDown && !t.down)) continue;
            // The edges are inclusive. A rect whose left is greater than its right, or whose top
            // is greater than its bottom, matches no finger.
            if (t.position.x >= rect[0] && t.position.x <= rect[2] && t.position.y >= rect[1] && t.position.y <= rect[3]) {
                return t;
            }
        }
        return null;
    }

    /**
     * The object's UIRect in screen pixels {left, top, right, bottom}, adding up the parents'
     * rects; a root covers the screen. Null without a UIRect.
     */
    static float[] screenRect(GameObject object) {
        UIRect rect = (UIRect) object.getObjectComponents().findComponent(Type.UIRect);
        if (rect == null) return null;
        // A root object with a UIRect always covers the whole screen; its own rect values are not
        // read.
        if (object.parent == null) return new float[]{0, 0, Screen.width, Screen.height};

        float x = 0, y = 0;
        // The loop stops before the root, which sits at the screen's origin, so only the ancestors
        // between the object and the root add their offsets. An ancestor without a UIRect adds
        // nothing. Example: a parent at left 100, top 50 under the root, with the object's rect
        // {10,20,110,70}, gives {110,70,210,120}.
        for (GameObject p = object.parent; p != null && p.parent != null; p = p.parent) {
            UIRect parentRect = (UIRect) p.getObjectComponents().findComponent(Type.UIRect);
            if (parentRect != null) {
                x += parentRect.left;
                y += parentRect.top;
            }
        }
        // Only the ancestors' left and top are summed, so their rects shift this one but never
        // clip or scale it.
        return new float[]{x + rect.left, y + rect.top, x + rect.right, y + rect.bottom};
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // Without a context the inspector gets an empty list and shows no fields.
        if (context == null) return entries;

        // Each entry pairs a setter and a getter on one field. A null variable leaves the field
        // unchanged.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) globalKey = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", globalKey);
            }
        }, "Global key", InsEntry.Type.SingleLineBoolean));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) gkName = variable.str_value;
            }

            @Override
            public Variable get() {
                // A null key name is shown as empty text.
                return new Variable("", gkName == null ? "" : gkName);
            }
        }, "Key name", InsEntry.Type.SLString));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) toggleKey = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", toggleKey);
            }
        }, "Toggle key", InsEntry.Type.SingleLineBoolean));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) globalAxis = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", globalAxis);
            }
        }, "Global axis", InsEntry.Type.SingleLineBoolean));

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

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) slideAxis = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", slideAxis);
            }
        }, "Axis from slide", InsEntry.Type.SingleLineBoolean));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) normalizeAxis = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", normalizeAxis);
            }
        }, "Normalize slide", InsEntry.Type.SingleLineBoolean));

        return entries;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // All seven settings are copied. wasPressed and toggled are not, so the copy starts
        // released and off.
        return new UIEventListener(globalKey, gkName, toggleKey, globalAxis, axisName, slideAxis, normalizeAxis);
    }

    @Override
    public Type getType() {
        return Type.UIEventListener;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uirect;
    }

    JAVARuntime.UIEventListener run;

    @Override
    public JAVARuntime.UIEventListener toJAVARuntime() {
        // The runtime wrapper is built on first use and cached, so the same object is returned on
        // every call.
        return run == null ? run = new JAVARuntime.UIEventListener(this) : run;
    }

    /**
     * dictionary and constructors stay null until initInterpreteList runs.
     */
    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The script members of UIEventListener, then its constructor.
     */
    public static void initInterpreteList() {
        List<CD> dictionary = new ArrayList<>();

        // Exposes gkName to scripts under the member name globalKey, as a String. It is read-only:
        // a write only logs an error, and a read on a null instance logs and returns null.
        dictionary.add(new CD("globalKey", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiEventListener != null) {
                    return new Variable("_nv", instance.uiEventListener.gkName);
                }
                Core.console.LogError("NS Error: globalKey was read on a null UIEventListener");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                Core.console.LogError("NS Error: globalKey of UIEventListener can only be read");
            }
        }));

        // Exposes axisName under the member name globalAxis, with the same read-only handling.
        dictionary.add(new CD("globalAxis", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiEventListener != null) {
                    return new Variable("_nv", instance.uiEventListener.axisName);
                }
                Core.console.LogError("NS Error: globalAxis was read on a null UIEventListener");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                Core.console.LogError("NS Error: globalAxis of UIEventListener can only be read");
            }
        }));

        // Freezes the list into the array form stored on the class.
        UIEventListener.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("UIEventListener()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                // Only "new UIEventListener()" builds one.
                if (data.getParent() != null && data.getParent().type == Variable.Type.New) {
                    // The script-built listener has globalKey set but an empty key name, and
                    // globalAxis off. It reports nothing until names are set in the editor,
                    // because the script members above cannot write them.
                    return new Variable("", new UIEventListener(true));
                }
                return null;
            }
        }, 0, Variable.Type.UIEventListener)));
    }
}
