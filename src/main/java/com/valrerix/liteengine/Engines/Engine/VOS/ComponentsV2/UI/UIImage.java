/*
 * Holds a color and an optional image file for a UI object, and queues itself for the GUI render
 * pass on each update. The render entry combines the object's transform, this component and the
 * engine. getImageTexID resolves the texture, falling back to a white one so that the color alone
 * shows. The inspector entries, the script dictionary and clone all work on the same two fields,
 * color and imageFile.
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
import com.valrerix.liteengine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.liteengine.Engines.Graphics.GraphicsEngine;
import com.valrerix.liteengine.Engines.Graphics.VOS.FSQ;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * An image on the UI, drawn by the graphics engine's GUI pass over the rect of the object's
 * transform. Without an image file it is a plain rectangle of its color.
 */
public class UIImage extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIImage";
    /**
     * A white texture, so the color alone shows when there is no image.
     */
    public static final String WHITE_TEXTURE = "@@ASSET@@/Engine/Textures/white.png";

    /**
     * Inspector edits overwrite this object's intColor in place; the script setter replaces the
     * reference instead.
     */
    @Expose
    public ColorINT color = new ColorINT();
    /**
     * A null or empty file selects WHITE_TEXTURE when the texture is resolved.
     */
    @Expose
    public String imageFile = "";

    public transient FSQ fsq;

    public UIImage() {
        super(SERIALIZED_NAME);
    }

    public UIImage(ColorINT color) {
        super(SERIALIZED_NAME);
        // Stores the given ColorINT itself, not a copy, so a caller that keeps the same object, as
        // UIProgressBar.Part does, shares the color with this image.
        this.color = color;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        super.update(gameObject, engine, context, fromEditor);
        // Adds one render entry per update call. Nothing is queued when there is no graphics
        // engine.
        if (engine != null && engine.graphicsEngine != null) {
            engine.graphicsEngine.guiToRender.add(new GUIRPL(gameObject.transform, this, engine));
        }
    }

    /**
     * The GL id of the image, or 0 while it is still loading.
     */
    public int getImageTexID(GraphicsEngine graphicsEngine) {
        // Missing a graphics engine or a texture manager also gives 0, the same answer a caller
        // gets while the texture is still loading.
        if (graphicsEngine == null || graphicsEngine.textureManager == null) return 0;
        Texture texture = graphicsEngine.textureManager.loadTexture(
                imageFile == null || imageFile.isEmpty() ? WHITE_TEXTURE : imageFile);
        // A null texture, or one not yet uploaded to OpenGL, gives 0; otherwise the texture's own
        // id is returned.
        return texture != null && texture.loadedInOpenGL ? texture.ID : 0;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // Without a context no fields are offered.
        if (context == null) return entries;

        // The file picker is limited to the texture formats. The setter stores the string as given
        // and the getter shows null as empty text.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) imageFile = variable.str_value;
            }

            @Override
            public Variable get() {
                return new Variable("", imageFile == null ? "" : imageFile);
            }
        }, "Image", InsEntry.Type.InputFile, FormatDictionaries.TEXTURE));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // isNull guards the read of color_value. The int is copied into the existing
                // ColorINT, so anything sharing that object sees the new color.
                if (variable != null && !variable.isNull()) color.intColor = variable.color_value.intColor;
            }

            @Override
            public Variable get() {
                return new Variable("", color);
            }
        }, "Color", InsEntry.Type.Color, context));

        return entries;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The color is cloned so that editing the copy leaves the original unchanged. The file
        // name is a String and is shared as it is.
        UIImage copy = new UIImage(color.clone());
        copy.imageFile = imageFile;
        return copy;
    }

    @Override
    public Type getType() {
        return Type.UIImage;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uirect;
    }

    JAVARuntime.UIImage run;

    @Override
    public JAVARuntime.UIImage toJAVARuntime() {
        // Cached on first use, like the other UI components' wrappers.
        return run == null ? run = new JAVARuntime.UIImage(this) : run;
    }

    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The script members of UIImage, then its constructor.
     */
    public static void initInterpreteList() {
        List<CD> dictionary = new ArrayList<>();

        // On a write, only a Color value with a non-null color_value is stored, and that object
        // becomes the image's color. Other values are logged and ignored.
        dictionary.add(new CD("color", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiImage != null) {
                    return new Variable("_nv", instance.uiImage.color);
                }
                Core.console.LogError("NS Error: color was read on a null UIImage");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                if (instance != null && instance.uiImage != null && value != null && value.type == Variable.Type.Color && value.color_value != null) {
                    instance.uiImage.color = value.color_value;
                } else {
                    Core.console.LogError("SETTER ERROR: UIImage.color expects Color");
                }
            }
        }));

        // A String value is stored as given; other types are logged and ignored. A null string
        // draws the white texture, through getImageTexID.
        dictionary.add(new CD("imageFile", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiImage != null) {
                    return new Variable("_nv", instance.uiImage.imageFile);
                }
                Core.console.LogError("NS Error: imageFile was read on a null UIImage");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                if (instance != null && instance.uiImage != null && value != null && value.type == Variable.Type.String) {
                    instance.uiImage.imageFile = value.str_value;
                } else {
                    Core.console.LogError("SETTER ERROR: UIImage.imageFile expects String");
                }
            }
        }));

        UIImage.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("UIImage()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                // Only "new UIImage()" builds one.
                if (data.getParent() != null && data.getParent().type == Variable.Type.New) {
                    // A script-built image has the default color and no file, so it draws a plain
                    // rectangle of that color.
                    return new Variable("", new UIImage());
                }
                return null;
            }
        }, 0, Variable.Type.UIImage)));
    }
}
