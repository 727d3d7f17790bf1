/*
 * Draws a two-layer bar each frame by queuing GUI render entries. The background uses the object's
 * own transform. The handle uses a private transform copied from it, with the x scale multiplied
 * by getProgress. Each layer is a Part whose UIImage carries its color and image file, and draw
 * relinks that image to the part's color before queuing it. value and maxValue come from the
 * inspector, from scripts as Float or Int, or from the constructor; getProgress turns them into a
 * 0..1 fraction.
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
import com.valrerix.liteengine.Engines.Engine.Pipelines.Render.GUIRPL;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A bar over the object's rect: the background fills it and the handle fills the part from the left
 * edge that value is of maxValue.
 */
public class UIProgressBar extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIProgressBar";

    /**
     * One drawn layer of the bar: its color and the image that carries its file.
     */
    public static class Part implements Serializable {
        @Expose
        public ColorINT color;
        @Expose
        public UIImage uiImage;

        /**
         * The image gets the same ColorINT object, so edits made in place through Part.color also
         * reach the image.
         */
        public Part(ColorINT color) {
            this.color = color;
            this.uiImage = new UIImage(color);
        }
    }

    /**
     * With the defaults of 50 out of 100 the handle covers half the bar.
     */
    @Expose
    public float maxValue = 100;
    @Expose
    public float value = 50;
    @Expose
    public Part background = new Part(new ColorINT(255, 60, 60, 60));
    @Expose
    public Part handle = new Part(new ColorINT(255, 80, 200, 120));

    /**
     * Built on the first update and reused; it is transient, so it is not saved. It is never the
     * object's own transform, so resizing the handle leaves the object unchanged.
     */
    private transient Transform handleTransform;

    public UIProgressBar() {
        super(SERIALIZED_NAME);
    }

    /**
     * The ints widen to float.
     */
    public UIProgressBar(int maxValue, int value) {
        super(SERIALIZED_NAME);
        this.maxValue = maxValue;
        this.value = value;
    }

    /**
     * value / maxValue limited to 0..1; 0 when maxValue is not positive.
     */
    public float getProgress() {
        // A zero or negative maximum would divide badly, so it reads as empty.
        if (maxValue <= 0) return 0;
        // 50 of 100 gives 0.5, 150 of 100 clamps to 1 and -10 of 100 clamps to 0.
        return Math.max(0, Math.min(1, value / maxValue));
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        super.update(gameObject, engine, context, fromEditor);
        // Both layers need the graphics engine's render list, so nothing is drawn without it.
        if (engine == null || engine.graphicsEngine == null) return;

        if (handleTransform == null) handleTransform = new Transform(SERIALIZED_NAME);
        Transform t = gameObject.transform;
        // Position, rotation and scale are copied from the object every frame, so the handle
        // follows any change to the object's transform.
        handleTransform.position.set(t.position);
        // Slightly in front of the background.
        handleTransform.position.z = t.position.z - 0.5f;
        handleTransform.rotation.set(t.rotation);
        // Only the width shrinks. An x scale of 4 at progress 0.25 gives 1, and progress 0 gives
        // 0.
        handleTransform.scale.set(t.scale.x * getProgress(), t.scale.y, t.scale.z);

        // The background is queued before the handle.
        draw(engine, t, background);
        draw(engine, handleTransform, handle);
    }

    private void draw(Engine engine, Transform transform, Part part) {
        if (part == null) return;
        // A Part with no image gets a new one built from its color.
        if (part.uiImage == null) part.uiImage = new UIImage(part.color);
        // Relinks the image to the part's color on every draw. Gson builds Part.color and
        // uiImage.color as separate objects when loading, and without this step inspector edits to
        // the part's color would not reach the drawn image.
        if (part.color != null) part.uiImage.color = part.color;
        engine.graphicsEngine.guiToRender.add(new GUIRPL(transform, part.uiImage, engine));
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // The setter reads the float, while the getter hands the value over as text.
                if (variable != null) value = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", value + "");
            }
        }, "Value", InsEntry.Type.Float));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) maxValue = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", maxValue + "");
            }
        }, "Max value", InsEntry.Type.Float));

        // Each part gets a color entry and an image entry, named after the part.
        addPartEntries(entries, "Background", background, context);
        addPartEntries(entries, "Handle", handle, context);
        return entries;
    }

    /**
     * The entries keep the Part object passed in, so they edit that object even if the field later
     * points elsewhere.
     */
    private void addPartEntries(List<InsEntry> entries, String name, Part part, Context context) {
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // Written in place, so the part's image, which shares this ColorINT, changes too.
                if (variable != null && !variable.isNull()) part.color.intColor = variable.color_value.intColor;
            }

            @Override
            public Variable get() {
                return new Variable("", part.color);
            }
        }, name + " color", InsEntry.Type.Color, context));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // The file is stored on the part's image, since Part has no file field of its own.
                if (variable != null) part.uiImage.imageFile = variable.str_value;
            }

            @Override
            public Variable get() {
                return new Variable("", part.uiImage.imageFile == null ? "" : part.uiImage.imageFile);
            }
        }, name + " image", InsEntry.Type.InputFile, FormatDictionaries.TEXTURE));
    }

    @Override
    public Component clone(Engine engine, Context context) {
        UIProgressBar copy = new UIProgressBar();
        copy.maxValue = maxValue;
        copy.value = value;
        // Both parts are copied in full, so editing the copy leaves the original unchanged.
        // handleTransform is not copied; the copy builds its own on its first update.
        copy.background = copyPart(background);
        copy.handle = copyPart(handle);
        return copy;
    }

    private static Part copyPart(Part part) {
        // A new Part made from the cloned color gets a fresh UIImage that shares that clone.
        Part copy = new Part(part.color.clone());
        copy.uiImage.imageFile = part.uiImage.imageFile;
        return copy;
    }

    @Override
    public Type getType() {
        return Type.UIProgressBar;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uirect;
    }

    JAVARuntime.UIProgressBar run;

    @Override
    public JAVARuntime.UIProgressBar toJAVARuntime() {
        return run == null ? run = new JAVARuntime.UIProgressBar(this) : run;
    }

    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The script members of UIProgressBar, then its constructor.
     */
    public static void initInterpreteList() {
        List<CD> dictionary = new ArrayList<>();

        // Accepts Float or Int and widens an Int, so 3 is stored as 3.0. Other types are logged
        // and ignored.
        dictionary.add(new CD("value", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiProgressBar != null) {
                    return new Variable("_nv", instance.uiProgressBar.value);
                }
                Core.console.LogError("NS Error: value was read on a null UIProgressBar");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                if (instance != null && instance.uiProgressBar != null && value != null && (value.type == Variable.Type.Float || value.type == Variable.Type.Int)) {
                    instance.uiProgressBar.value = (value.type == Variable.Type.Float ? value.float_value : value.int_value);
                } else {
                    Core.console.LogError("SETTER ERROR: UIProgressBar.value expects Float or Int");
                }
            }
        }));

        // The script name max maps to maxValue, with the same type rules as value.
        dictionary.add(new CD("max", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiProgressBar != null) {
                    return new Variable("_nv", instance.uiProgressBar.maxValue);
                }
                Core.console.LogError("NS Error: max was read on a null UIProgressBar");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                if (instance != null && instance.uiProgressBar != null && value != null && (value.type == Variable.Type.Float || value.type == Variable.Type.Int)) {
                    instance.uiProgressBar.maxValue = (value.type == Variable.Type.Float ? value.float_value : value.int_value);
                } else {
                    Core.console.LogError("SETTER ERROR: UIProgressBar.max expects Float or Int");
                }
            }
        }));

        UIProgressBar.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("UIProgressBar()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                // Only "new UIProgressBar()" builds one.
                if (data.getParent() != null && data.getParent().type == Variable.Type.New) {
                    // A script-built bar starts at the defaults, 50 of 100.
                    return new Variable("", new UIProgressBar());
                }
                return null;
            }
        }, 0, Variable.Type.UIProgressBar)));
    }
}
