/*
 * Keeps the text, font size, colour and alignment of an on-screen label as a component, and lets
 * the editor inspector and node scripts read and change them. While its object updates enabled,
 * update marks the text for rendering and enrols it once in the UI engine's uiTexts list.
 * disabledUpdate and turnGarbage clear that mark, and isRender combines it with the enabled flag.
 * A TextView is attached through setTextView, and positionChanged compares the transform position
 * and scale with the last values it saw. The static dictionary and constructors stay null until
 * initInterpreteList has run.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;
import android.widget.TextView;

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
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A text on the UI. The component holds the text and its style; the UI engine mirrors it onto a
 * TextView on the UI thread, placed from the object's transform (set by its UIRect).
 */
public class UIText extends Component implements Serializable {
    /**
     * Passed to the Component constructor and also returned as the inspector title, so one string
     * names the component in both places.
     */
    public static final String SERIALIZED_NAME = "UIText";

    /**
     * Scripts see this enum by ordinal through the alignment member, so reordering or inserting
     * constants changes which number picks which alignment; today 2 is Center.
     */
    public enum Alignment {StartOfTheView, StartOfTheText, Center, EndOfTheText, EndOfTheView}

    @Expose
    private String text = "Text";
    @Expose
    private int fontSize = 18;
    @Expose
    private ColorINT fontColor = new ColorINT();
    @Expose
    private Alignment alignment = Alignment.StartOfTheText;

    /**
     * Transient, so the view and the render flag are runtime state that a deserialized copy starts
     * without; clone does not copy them either.
     */
    private transient TextView textView;
    private transient boolean render;

    /**
     * The transform values last laid out, so positionChanged reports each change once.
     */
    private transient float lastX, lastY, lastWidth, lastHeight;
    /**
     * False until positionChanged has run once for the current view; setTextView puts it back to
     * false.
     */
    private transient boolean laidOut;

    public UIText() {
        super(SERIALIZED_NAME);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        // The super update runs first, and then the text is marked to render for this frame.
        super.update(gameObject, engine, context, fromEditor);
        render = true;
        // The contains check keeps the text enrolled once even though update runs every frame. A
        // null engine or uiEngine leaves it unregistered but still marked to render.
        if (engine != null && engine.uiEngine != null && !engine.uiEngine.uiTexts.contains(this)) {
            engine.uiEngine.uiTexts.add(this);
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        super.disabledUpdate(gameObject, engine, context, fromEditor);
        // Disabled texts keep their entry in uiTexts; only this flag, read through isRender, hides
        // them.
        render = false;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // The UI engine removes the view on its next pass.
        render = false;
        // The flag is cleared before the super call, so isRender is already false during whatever
        // that call does.
        super.turnGarbage(engine, context);
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * A new view has not been laid out yet, so the next positionChanged is true.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
        // Turning laidOut off makes the next positionChanged return true, so a new view is placed
        // even if the transform has not moved.
        laidOut = false;
    }

    /**
     * True when the transform moved or resized since the last call, and on the first call for a
     * view.
     */
    public boolean positionChanged() {
        // With no object or transform there is nothing to place, so it reports no change and
        // leaves the stored values as they were.
        if (gameObject == null || gameObject.transform == null) return false;
        float x = gameObject.transform.position.x;
        float y = gameObject.transform.position.y;
        // Width and height come from the transform scale x and y.
        float w = gameObject.transform.scale.x;
        float h = gameObject.transform.scale.y;
        // Example: after a call that stored (10, 20, 100, 40), a call with the same four values
        // returns false. Moving x to 12 fails the equality, so the new values are stored and true
        // is returned. Exact float equality is used, with no tolerance.
        if (laidOut && x == lastX && y == lastY && w == lastWidth && h == lastHeight) return false;
        lastX = x;
        lastY = y;
        lastWidth = w;
        lastHeight = h;
        laidOut = true;
        return true;
    }

    public GameObject getGameObject() {
        return gameObject;
    }

    /**
     * The UIRect beside this text, or null.
     */
    public UIRect getUiRect() {
        if (gameObject == null) return null;
        // The lookup result is cast to UIRect, so whatever findComponent gives for Type.UIRect
        // must be a UIRect or null.
        return (UIRect) gameObject.getObjectComponents().findComponent(Type.UIRect);
    }

    public boolean isRender() {
        // Both the per-frame render mark and the component's enabled flag must be set.
        return render && enabled;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null becomes the empty string, so text set through here is never null. The inspector and
        // the script setter both go through this method.
        this.text = text == null ? "" : text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        // There is no range check; zero or negative sizes are stored as given.
        this.fontSize = fontSize;
    }

    public ColorINT getFontColor() {
        return fontColor;
    }

    public void setFontColor(ColorINT fontColor) {
        // Null is ignored and the previous colour object is kept, so fontColor stays non-null when
        // set through here.
        if (fontColor != null) this.fontColor = fontColor;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        // Null is ignored, which keeps getAlignment().ordinal() in the script getter from failing
        // after a set through here.
        if (alignment != null) this.alignment = alignment;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // Without a context, no entries are built at all.
        if (context == null) return entries;

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // The value goes through setText, so a null str_value becomes the empty string.
                if (variable != null) setText(variable.str_value);
            }

            @Override
            public Variable get() {
                return new Variable("", text);
            }
        }, "Text", InsEntry.Type.SLString));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // The value is written straight to the field with no check, the same as
                // setFontSize.
                if (variable != null) fontSize = variable.int_value;
            }

            @Override
            public Variable get() {
                // The value is returned as its decimal string; for example, 18 becomes "18".
                return new Variable("", fontSize + "");
            }
        }, "Font size", InsEntry.Type.Int));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // Only intColor is copied into the existing ColorINT instead of replacing it, so
                // anyone holding the object from getFontColor sees the new colour.
                if (variable != null && !variable.isNull()) fontColor.intColor = variable.color_value.intColor;
            }

            @Override
            public Variable get() {
                return new Variable("", fontColor);
            }
        }, "Color", InsEntry.Type.Color, context));

        entries.add(new InsEntry(new InsEntryCallBack() {
            // Set does nothing with the value; get wraps the UIText itself rather than its
            // alignment.
            @Override
            public void set(Variable variable) {
            }

            @Override
            public Variable get() {
                return new Variable("", UIText.this);
            }
        }, "Alignment", InsEntry.Type.TextAlignment, context));

        return entries;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The copy gets the style only. The TextView, render flag and layout cache start empty,
        // and the colour is cloned so the two texts do not share one ColorINT.
        UIText copy = new UIText();
        copy.text = text;
        copy.fontSize = fontSize;
        copy.fontColor = fontColor.clone();
        copy.alignment = alignment;
        return copy;
    }

    @Override
    public Type getType() {
        return Type.UIText;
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
     * Cached runtime wrapper, built on first use by toJAVARuntime.
     */
    JAVARuntime.UIText run;

    @Override
    public JAVARuntime.UIText toJAVARuntime() {
        // The wrapper is built on the first call and reused afterwards, so every caller gets the
        // same one for this component.
        return run == null ? run = new JAVARuntime.UIText(this) : run;
    }

    /**
     * Both stay null until initInterpreteList fills them.
     */
    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The script members of UIText, then its constructor.
     */
    public static void initInterpreteList() {
        List<CD> dictionary = new ArrayList<>();

        // Each CD pairs a script member name and type with a getter and setter that act on the
        // Variable's uiText. The getters log an error and return null when there is no UIText.
        dictionary.add(new CD("text", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiText != null) {
                    return new Variable("_nv", instance.uiText.getText());
                }
                Core.console.LogError("NS Error: text was read on a null UIText");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                // Only a String Variable is accepted; any other type logs an error and leaves the
                // text unchanged.
                if (instance != null && instance.uiText != null && value != null && value.type == Variable.Type.String) {
                    instance.uiText.setText(value.str_value);
                } else {
                    Core.console.LogError("SETTER ERROR: UIText.text expects String");
                }
            }
        }));

        dictionary.add(new CD("size", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiText != null) {
                    return new Variable("_nv", instance.uiText.getFontSize());
                }
                Core.console.LogError("NS Error: size was read on a null UIText");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                if (instance != null && instance.uiText != null && value != null && (value.type == Variable.Type.Float || value.type == Variable.Type.Int)) {
                    // A Float is truncated toward zero by the cast, so 12.7 gives 12 and -3.9
                    // gives -3.
                    instance.uiText.setFontSize((value.type == Variable.Type.Int ? value.int_value : (int) value.float_value));
                } else {
                    Core.console.LogError("SETTER ERROR: UIText.size expects Int or Float");
                }
            }
        }));

        dictionary.add(new CD("color", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiText != null) {
                    return new Variable("_nv", instance.uiText.getFontColor());
                }
                Core.console.LogError("NS Error: color was read on a null UIText");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                if (instance != null && instance.uiText != null && value != null && value.type == Variable.Type.Color && value.color_value != null) {
                    instance.uiText.setFontColor(value.color_value);
                } else {
                    Core.console.LogError("SETTER ERROR: UIText.color expects Color");
                }
            }
        }));

        // Alignment is exposed to scripts as the Int ordinal of the enum.
        dictionary.add(new CD("alignment", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiText != null) {
                    return new Variable("_nv", instance.uiText.getAlignment().ordinal());
                }
                Core.console.LogError("NS Error: alignment was read on a null UIText");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                if (instance != null && instance.uiText != null && value != null && (value.type == Variable.Type.Float || value.type == Variable.Type.Int)) {
                    // Example: Int 2 and Float 2.9 both select Center. Values such as 5 or -1 fall
                    // outside the five constants and are ignored without any error logged.
                    int a = (value.type == Variable.Type.Int ? value.int_value : (int) value.float_value); if (a >= 0 && a < Alignment.values().length) instance.uiText.setAlignment(Alignment.values()[a]);
                } else {
                    Core.console.LogError("SETTER ERROR: UIText.alignment expects Int or Float");
                }
            }
        }));

        // The list is frozen into the static array that script lookups read.
        UIText.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        constructors = new ArrayList<>();
        // Registered with zero arguments and result type UIText.
        constructors.add(new CD(new Caller("UIText()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                // Only "new UIText()" builds one.
                if (data.getParent() != null && data.getParent().type == Variable.Type.New) {
                    return new Variable("", new UIText());
                }
                return null;
            }
        }, 0, Variable.Type.UIText)));
    }
}
