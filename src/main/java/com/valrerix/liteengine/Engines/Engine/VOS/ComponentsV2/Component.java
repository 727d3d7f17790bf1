/*
 * Defines the lifecycle, editor hooks and Gson save format shared by object components. runFrame
 * drives each frame: start once, then update, then tick the queued invokes with Time.deltaTime.
 * Each lifecycle method records the owning GameObject. serialize writes through the shared
 * builder, and deserialize picks the concrete class from TYPES by the stored serializedName; clone
 * is that round trip. turnGarbage cancels the invokes, detaches the object and marks the
 * component, which also halts an invoke pass already in progress.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.Utils.DependencyRequest;
import com.valrerix.liteengine.Engines.Engine.Utils.FilesDependency;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIController;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIImage;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIJoystick;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheel;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of every object component. The object's container starts it once, then updates it each
 * frame while enabled (disabledUpdate otherwise); the last flag tells an editor-scene update.
 * It is saved with Gson under its serialized name, which must equal its class's simple name for
 * deserialize to find the class again.
 */
public abstract class Component implements Serializable {

    /**
     * Every saveable component type, looked up by simple name in deserialize.
     */
    private static final Class<?>[] TYPES = {
            Camera.class, Collider.class, Light.class, ModelRenderer.class, HPOP.class, Terrain.class,
            UIRect.class, UIText.class, UIImage.class, UIAnchor.class, UIController.class,
            UIJoystick.class, UIProgressBar.class, UIAspectRatio.class, UIEventListener.class,
            SoundPlayer.class, SoundListener.class, SkeletonBone.class, AnimationPlayer.class,
            VehicleWheel.class, JavaComponent.class
    };

    /**
     * Saved under the key "serializedName", which deserialize reads back. It must match a simple
     * name in TYPES for a saved component to be restored.
     */
    @Expose
    private String serializedName;
    @Expose
    public boolean enabled = true;
    /**
     * Created lazily by getEditor, so data saved without an editor still gets Editor(true).
     */
    @Expose
    private Editor editor;

    public transient GameObject gameObject;

    /**
     * Both flags are transient. A clone or a deserialized copy therefore starts again on its first
     * runFrame and is not garbage.
     */
    private transient boolean started, garbage;
    /**
     * Stays null until the first invoke call.
     */
    private transient List<Invoke> invokes;
    /**
     * Cached by toJAVARuntime, so each component has one runtime wrapper.
     */
    private transient JAVARuntime.Component run;

    public Component(String serializedName) {
        this.serializedName = serializedName;
    }

    public Component() {
        // Subclasses that use this constructor are saved under their own runtime class name.
        this.serializedName = getClass().getSimpleName();
    }

    public void start(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        this.gameObject = gameObject;
    }

    /**
     * Subclasses that call the superclass version keep gameObject pointing at the object currently
     * running them.
     */
    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        this.gameObject = gameObject;
    }

    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        this.gameObject = gameObject;
    }

    /**
     * Called by the object's container: starts the component on its first enabled frame, updates
     * it, then advances its invokes.
     */
    public void runFrame(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        // started is set before start runs, so a start that leads back into runFrame does not
        // start twice.
        if (!started) {
            started = true;
            start(gameObject, engine, context, fromEditor);
        }
        // On the first frame, update runs right after start.
        update(gameObject, engine, context, fromEditor);
        // Invokes are ticked after update, each with the same frame time.
        runInvokes();
    }

    private void runInvokes() {
        if (invokes == null || invokes.isEmpty()) return;
        // A listener may add or cancel invokes, so it works on a copy.
        for (Invoke invoke : new ArrayList<>(invokes)) {
            // Skips invokes cancelled during this pass, and all of them once the component has
            // turned garbage mid-loop.
            if (garbage || !invokes.contains(invoke)) continue;
            // An invoke stays queued until its tick returns true.
            if (invoke.tick(Time.deltaTime))
                invokes.remove(invoke);
        }
    }

    public void invoke(Invoke invoke) {
        // The synchronized wrapper serialises single add, remove and clear calls on the queue.
        if (invokes == null) invokes = java.util.Collections.synchronizedList(new ArrayList<Invoke>());
        invokes.add(invoke);
    }

    public void cancelAllInvokes() {
        // Empties the queue without ticking anything left in it.
        if (invokes != null) invokes.clear();
    }

    public String getTittle() {
        return serializedName;
    }

    /**
     * Editor behaviours have no type of their own and return null.
     */
    public Type getType() {
        return null;
    }

    public List<InsEntry> getInspectorEntries(Context context) {
        return new LinkedList<>();
    }

    public int getInspectorColor(Context context) {
        return R.color.interface_container_tittle;
    }

    /**
     * A colour given directly instead of a resource id; null means use getInspectorColor.
     */
    public JAVARuntime.Color getInspectorColorDirect(Context context) {
        return null;
    }

    public Editor getEditor() {
        // Created with Editor(true) the first time it is needed, then saved with the component.
        if (editor == null) editor = new Editor(true);
        return editor;
    }

    /**
     * Called when the object is loaded or reloaded, before the first update.
     */
    public void reload() {
    }

    public void reloadFilesPaths(BuildDictionary buildDictionary) {
    }

    public FilesDependency getDependencyFiles(DependencyRequest dependencyRequest) {
        return new FilesDependency();
    }

    /**
     * A copy made through the saved form; components with state outside it override this.
     */
    public Component clone(Engine engine, Context context) {
        // Transient state such as started, invokes and gameObject does not carry over. The result
        // is null when the name is not in TYPES.
        return deserialize(serialize(context).toString());
    }

    public void turnGarbage(Engine engine, Context context) {
        // Invokes are cancelled before the object reference is dropped, and garbage then blocks
        // any pass that is still running.
        cancelAllInvokes();
        gameObject = null;
        garbage = true;
    }

    public boolean isGarbage() {
        return garbage;
    }

    public JsonElement serialize(Context context) {
        // Which fields are written depends on the shared builder's settings.
        return Core.classExporter.getBuilder().toJsonTree(this);
    }

    /**
     * Returns null for data without a known serialized name.
     */
    public static Component deserialize(String data) {
        // Data that is not a JSON object throws here instead of returning null.
        JsonObject object = JsonParser.parseString(data).getAsJsonObject();
        if (!object.has("serializedName")) return null;
        String name = object.get("serializedName").getAsString();
        // Linear scan over TYPES. Example: "AnimationPlayer" matches AnimationPlayer.class and is
        // parsed as that class.
        for (Class<?> type : TYPES) {
            if (type.getSimpleName().equals(name))
                return (Component) Core.classExporter.getBuilder().fromJson(object, type);
        }
        return null;
    }

    public JAVARuntime.Component toJAVARuntime() {
        if (run == null) run = new JAVARuntime.Component(this);
        return run;
    }

    public enum Type {
        Camera, Collider, Light, ModelRenderer, HPOP, Terrain, SkeletonBone, AnimationPlayer,
        JavaComponent, VehiclePhysics, VehicleWheel, SoundPlayer, SoundListener,
        UIRect, UIText, UIImage, UIAnchor, UIController, UIJoystick, UIProgressBar, UIAspectRatio,
        UIEventListener
    }
}
