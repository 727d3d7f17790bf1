/*
 * Holds one component as read from the legacy save format: a Type tag and twenty-four nullable
 * slots, one for each Type constant, of which the tag says which is meant. The five physics kinds
 * use dedicated V1Loader classes, while the other nineteen wrap their current component class in
 * V1LoaderComponent<T>. Every field is marked @Expose for Gson.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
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
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.io.Serializable;

/**
 * A component in the legacy (V1) format: its type and the one slot that type fills. ObjectUtils
 * upgrades each slot to its current form the first frame the object is updated.
 */
public class Component implements Serializable {
    /**
     * Each constant has a matching slot below, for example Light with light_value, Staticbody with
     * staticBody and NodeBehaviour with nodeBehaviour.
     */
    @Expose
    public Type type;

    /**
     * Physics kinds are stored through their own loader types rather than the generic wrapper.
     */
    @Expose
    public V1LoaderRigidbody rigidbody;
    @Expose
    public V1LoaderAreaTrigger areaTrigger;
    @Expose
    public V1LoaderForceField forceField;
    @Expose
    public V1LoaderStaticbody staticBody;
    /**
     * vehiclePhysics pairs with the last constant, VehiclePhysics, while vehicleWheel further down
     * uses the generic wrapper.
     */
    @Expose
    public V1LoaderVehiclePhysics vehiclePhysics;

    /**
     * Wraps ObjectScripts, the same type a NodeScript uses for the scripts of the object it is
     * attached to.
     */
    @Expose
    public V1LoaderComponent<ObjectScripts> nodeBehaviour;
    @Expose
    public V1LoaderComponent<Camera> camera;
    @Expose
    public V1LoaderComponent<ModelRenderer> meshRenderer;
    /**
     * Named light_value, not light; the JSON key follows the field name unless a naming policy
     * changes it.
     */
    @Expose
    public V1LoaderComponent<Light> light_value;
    @Expose
    public V1LoaderComponent<AnimationPlayer> animationPlayer;
    @Expose
    public V1LoaderComponent<Collider> collider;
    @Expose
    public V1LoaderComponent<SkeletonBone> skeletonBone;
    @Expose
    public V1LoaderComponent<SoundListener> soundListener;
    @Expose
    public V1LoaderComponent<HPOP> hpop;
    @Expose
    public V1LoaderComponent<UIImage> uiImage;
    @Expose
    public V1LoaderComponent<UIProgressBar> uiProgressBar;
    @Expose
    public V1LoaderComponent<UIJoystick> uiJoystick;
    @Expose
    public V1LoaderComponent<UIText> uiText;
    @Expose
    public V1LoaderComponent<UIAspectRatio> uiAspectRatio;
    @Expose
    public V1LoaderComponent<UIController> uiController;
    @Expose
    public V1LoaderComponent<UIEventListener> uiEventListener;
    @Expose
    public V1LoaderComponent<UIRect> uiRect;
    @Expose
    public V1LoaderComponent<UIAnchor> uiAnchor;
    @Expose
    public V1LoaderComponent<VehicleWheel> vehicleWheel;

    /**
     * Gson reads and writes enum constants by name, so renaming or removing one makes saved files
     * holding it load with a null type; adding or reordering constants leaves those files
     * readable.
     */
    public enum Type {
        Rigidbody, AreaTrigger, ForceField, NodeBehaviour, Camera, MeshRenderer, Staticbody, Light,
        AnimationPlayer, Collider, SkeletonBone, SoundListener, HPOP, UIImage, UIProgressBar,
        UIJoystick, UIText, UIAspectRatio, UIController, UIEventListener, UIRect, UIAnchor,
        VehicleWheel, VehiclePhysics
    }
}
