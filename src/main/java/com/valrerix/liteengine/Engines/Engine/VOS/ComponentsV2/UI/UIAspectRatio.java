/*
 * Adjusts one edge of the object's UIRect on each update so its width and height keep a set ratio,
 * leaving the other three edges as they were. It reads the rect as it stands when update runs, so
 * it builds on whatever placed the rect before it. Anything that lays out the rect afterwards,
 * such as a UIAnchor updating later, replaces the adjusted edge. The same two fields are edited in
 * the inspector, copied by clone and exposed to scripts by initInterpreteList.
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
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the object's UIRect at width / height = proportion. With controlDirection the width sets
 * the height, otherwise the height sets the width.
 */
public class UIAspectRatio extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIAspectRatio";

    /**
     * Width divided by height, so 2 means twice as wide as tall; a value of 0 or less makes update
     * do nothing.
     */
    @Expose
    public float proportion = 1;
    /**
     * When true, left, right and top stay put and bottom moves; when false, left, top and bottom
     * stay put and right moves.
     */
    @Expose
    public boolean controlDirection = true;

    public UIAspectRatio() {
        super(SERIALIZED_NAME);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        super.update(gameObject, engine, context, fromEditor);
        // Guards the division below: zero would divide by zero and a negative value would flip the
        // rect.
        if (proportion <= 0) return;
        UIRect rect = (UIRect) gameObject.getObjectComponents().findComponent(Type.UIRect);
        if (rect == null) return;

        if (controlDirection) {
            // For example, left 0, right 200 and proportion 2 give bottom = top + round(100) = top
            // + 100.
            rect.bottom = rect.top + Math.round((rect.right - rect.left) / proportion);
        } else {
            // For example, top 0, bottom 50 and proportion 2 give right = left + 100; with
            // proportion 0.3 the width is round(15.0) = 15.
            rect.right = rect.left + Math.round((rect.bottom - rect.top) * proportion);
        }
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // No Context means no entries.
        if (context == null) return entries;

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // A null variable leaves the ratio unchanged; a value of 0 or below is stored but
                // makes update skip.
                if (variable != null) proportion = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", proportion + "");
            }
        }, "Proportion", InsEntry.Type.Float));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) controlDirection = variable.booolean_value;
            }

            @Override
            public Variable get() {
                // Passes the boolean itself, unlike the Proportion entry, which passes a String.
                return new Variable("", controlDirection);
            }
        }, "Width controls height", InsEntry.Type.SingleLineBoolean));

        return entries;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Only the two saved fields are copied; the copy builds its own runtime wrapper when first
        // asked.
        UIAspectRatio copy = new UIAspectRatio();
        copy.proportion = proportion;
        copy.controlDirection = controlDirection;
        return copy;
    }

    @Override
    public Type getType() {
        return Type.UIAspectRatio;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uirect;
    }

    /**
     * Created on the first toJAVARuntime call and reused afterwards.
     */
    JAVARuntime.UIAspectRatio run;

    @Override
    public JAVARuntime.UIAspectRatio toJAVARuntime() {
        return run == null ? run = new JAVARuntime.UIAspectRatio(this) : run;
    }

    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The script members of UIAspectRatio, then its constructor.
     */
    public static void initInterpreteList() {
        List<CD> dictionary = new ArrayList<>();

        dictionary.add(new CD("proportion", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiAspectRatio != null) {
                    return new Variable("_nv", instance.uiAspectRatio.proportion);
                }
                Core.console.LogError("NS Error: proportion was read on a null UIAspectRatio");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                if (instance != null && instance.uiAspectRatio != null && value != null && (value.type == Variable.Type.Float || value.type == Variable.Type.Int)) {
                    // Int values are widened to float; a script can store 0 or a negative value,
                    // which update then ignores.
                    instance.uiAspectRatio.proportion = (value.type == Variable.Type.Float ? value.float_value : value.int_value);
                } else {
                    Core.console.LogError("SETTER ERROR: UIAspectRatio.proportion expects Float or Int");
                }
            }
        }));

        dictionary.add(new CD("controlDirection", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiAspectRatio != null) {
                    return new Variable("_nv", instance.uiAspectRatio.controlDirection);
                }
                Core.console.LogError("NS Error: controlDirection was read on a null UIAspectRatio");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                // Requires the Boolean type and a non-null booolean_value before it is unboxed
                // into the field; anything else is logged and ignored.
                if (instance != null && instance.uiAspectRatio != null && value != null && value.type == Variable.Type.Boolean && value.booolean_value != null) {
                    instance.uiAspectRatio.controlDirection = value.booolean_value;
                } else {
                    Core.console.LogError("SETTER ERROR: UIAspectRatio.controlDirection expects Boolean");
                }
            }
        }));

        UIAspectRatio.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        constructors = new ArrayList<>();
        // Registered under the name UIAspectRatio() and tied to the UIAspectRatio variable type.
        constructors.add(new CD(new Caller("UIAspectRatio()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                // Only "new UIAspectRatio()" builds one.
                if (data.getParent() != null && data.getParent().type == Variable.Type.New) {
                    return new Variable("", new UIAspectRatio());
                }
                // Any use other than through new returns null.
                return null;
            }
        }, 0, Variable.Type.UIAspectRatio)));
    }
}
