/*
 * Stores one node-script value as a tagged union: type picks which of many slot fields is live,
 * and getValue reads that slot. setValue copies another variable's slots in, and
 * getTypeInterpreter turns the type into the dictionary code that member and call lookups put
 * before a member name. Function frames copy declared entries with copy and bind arguments through
 * setValue, and one-level CompostVariable.set writes the same way. Frame.member and
 * CompostVariable.set build their "<code>.<member>" keys from getTypeInterpreter, so the type must
 * be right before any member of a variable is read or set.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables;

import android.view.View;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Components.PluginController.Controllers.MPlugin;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.InterpreterList;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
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
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.Laser;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.RayDirection;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.liteengine.Engines.Input.VOS.Axis;
import com.valrerix.liteengine.Engines.Input.VOS.Key;
import com.valrerix.liteengine.Engines.Input.VOS.Touch;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A node-script value: a name, a type and one value slot per type. Plain values (numbers, text,
 * vectors, colours, lists, calls) are saved with the script; engine objects are runtime-only.
 * The static types (Math, Time, Input, New, ValreRix...) carry no value: their variable only
 * selects the dictionary that the next level of a composed variable is looked up in.
 */
public class Variable implements Serializable {

    /**
     * Saved scripts record a Type by its constant name, since Gson and Java serialization both
     * write enum names, so a renamed constant no longer matches saved text. A new non-static type
     * needs a slot field, a constructor, a getValue case, a setValue copy line and a
     * getTypeInterpreter case. Without them it reads as null and looks up members under an empty
     * code.
     */
    public enum Type {
        Float, Int, Boolean, String, File, List, Vector3, Vector2, Quaternion, Color,
        Transform, GameObject, Material, Animation, Key, Axis, Touch, Collision,
        /**
         * MeshRenderer holds a ModelRenderer and StaticBody holds a Staticbody, so the constant
         * and the class name differ; follow the constant when tracing a slot.
         */
        Camera, Collider, Light, HPOP, UIRect, UIAnchor, UIText, MeshRenderer, Vertex, StaticBody,
        Rigidbody, ForceField, AreaTrigger, VehiclePhysics, VehicleWheel, ObjectPhysics,
        SoundPlayer, SoundListener, UIProgressBar, UIAspectRatio, UIController, UIEventListener,
        UIImage, UIJoystick, SkeletonBone, AnimationPlayer, Laser, Ray, RayDirection, LaserHit,
        /**
         * File keeps a path as text in str_value, while IOFile holds a java.io.File in
         * ioFile_value; they are separate types with separate slots and dictionary codes.
         */
        LigthSettings, NodeScript, MPlugin, IOFile,
        // Statics: no value, only a dictionary.
        Math, Random, New, ValreRix, WorldController, GameController, Console, Time, Input,
        /**
         * Every static from Math to MLayout has a getTypeInterpreter case but no getValue case, so
         * getValue gives null and isNull is true for each of them.
         */
        SaveGame, Directories, IOFileLoader, AsyncLoader, MImage, MLayout
    }

    /**
     * Frame.find and one-level CompostVariable.set match variables by this exact, case-sensitive
     * name. setValue never changes it, so an entry keeps its declared name after an argument is
     * bound.
     */
    @Expose
    public String name;
    /**
     * Selects the live slot. setValue may replace it, so a variable's type can change at run time:
     * a String entry given a Vector3 becomes a Vector3.
     */
    @Expose
    public Type type;

    /**
     * float_value and int_value are primitives, so they hold 0, never null, when unset; a Float or
     * Int variable is never isNull.
     */
    @Expose
    public float float_value;
    @Expose
    public int int_value;
    /**
     * Boxed, so an unset Boolean reads as null. Condition accepts only Boolean.TRUE, so both null
     * and false fail a check.
     */
    @Expose
    public Boolean booolean_value;
    /**
     * Filled for String and File, and for any type given through the three-argument constructor,
     * but getValue reads it only for String and File.
     */
    @Expose
    public String str_value;
    @Expose
    public Vector3 vector3_value;
    @Expose
    public Vector2 vector2_value;
    @Expose
    public Quaternion quaternion_value;
    @Expose
    public ColorINT color_value;
    /**
     * setValue and copy pass this on by reference, so two variables can hold one list and an add
     * through either is seen through both; getList_value creates it lazily.
     */
    @Expose
    public List<Variable> list_value;
    /**
     * Set when this level of a composed variable is a call; its value is the call's result.
     */
    @Expose
    public GetFromFunction getFromFunction;

    /**
     * Runtime-only engine references: being transient, they are written by neither Java
     * serialization nor Gson, so a loaded script holds null here until a property read or call
     * fills them.
     */
    public transient Transform transform_value;
    public transient GameObject gameObject_value;
    public transient Material material_value;
    public transient Animation animation_value;
    public transient Key key_value;
    public transient Axis axis_value;
    public transient Touch touch_value;
    public transient Collision collision_value;
    public transient View view_value;
    public transient File ioFile_value;
    public transient NodeScript nodeScript_value;
    public transient MPlugin mplugin_value;
    public transient LigthSettings ligthSettings_value;
    public transient Laser laser_value;
    public transient Ray ray_value;
    public transient RayDirection rayDirection_value;
    public transient LaserHit laserHit_value;

    /**
     * These component slots drop the _value suffix, but they follow the same rules as those above.
     * getValue and setValue list each one by hand, so a new component needs a line in both.
     */
    public transient Camera camera;
    public transient Collider collider;
    public transient Light light;
    public transient HPOP hpop;
    public transient UIRect uiRect;
    public transient UIAnchor uiAnchor;
    public transient UIText uiText;
    public transient ModelRenderer modelRenderer;
    public transient Vertex vertex;
    public transient Staticbody staticbody;
    public transient Rigidbody rigidbody;
    public transient ForceField forceField;
    public transient AreaTrigger areaTrigger;
    public transient VehiclePhysics vehiclePhysics;
    public transient VehicleWheel vehicleWheel;
    public transient ObjectPhysics objectPhysics;
    public transient SoundPlayer soundPlayer;
    public transient SoundListener soundListener;
    public transient UIProgressBar uiProgressBar;
    public transient UIAspectRatio uiAspectRatio;
    public transient UIController uiController;
    public transient UIEventListener uiEventListener;
    public transient UIImage uiImage;
    public transient UIJoystick uiJoystick;
    public transient SkeletonBone skeletonBone;
    public transient AnimationPlayer animationPlayer;

    /**
     * An empty variable of the given type, e.g. a static (Math) or a slot filled afterwards.
     */
    public Variable(String name, Type type) {
        // Leaves every slot at its default (0, 0 or null); the typed constructors below call this
        // and then fill one slot. A bare null second argument matches several overloads and needs
        // a cast to compile.
        this.name = name;
        this.type = type;
    }

    /**
     * A String variable holding value.
     */
    public Variable(String name, String value) {
        this(name, Type.String);
        str_value = value;
    }

    /**
     * Text-backed types: String, and File (whose value is the file's path).
     */
    public Variable(String name, String value, Type type) {
        // Nothing ties type to text here: passing Int, for example, stores the text in str_value,
        // where getValue never reads it.
        this(name, type);
        str_value = value;
    }

    /**
     * Chosen for a float argument such as 2.5f; a double needs a cast, and a plain 2 goes to the
     * int constructor and gives an Int.
     */
    public Variable(String name, float value) {
        this(name, Type.Float);
        float_value = value;
    }

    /**
     * JointFor writes its loop index through this constructor, so index targets always receive Int
     * values.
     */
    public Variable(String name, int value) {
        this(name, Type.Int);
        int_value = value;
    }

    /**
     * Takes a boxed Boolean, so a cast null is allowed and gives an unset Boolean that isNull
     * reports and Condition rejects.
     */
    public Variable(String name, Boolean value) {
        this(name, Type.Boolean);
        booolean_value = value;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through this
     * variable.
     */
    public Variable(String name, List<Variable> value) {
        this(name, Type.List);
        list_value = value;
    }

    /**
     * The vector is stored as given; only setValue, and so copy, clone it.
     */
    public Variable(String name, Vector3 value) {
        this(name, Type.Vector3);
        vector3_value = value;
    }

    public Variable(String name, Vector2 value) {
        this(name, Type.Vector2);
        vector2_value = value;
    }

    public Variable(String name, Quaternion value) {
        this(name, Type.Quaternion);
        quaternion_value = value;
    }

    public Variable(String name, ColorINT value) {
        this(name, Type.Color);
        color_value = value;
    }

    /**
     * This and each engine-object constructor below store a reference to the live object, not a
     * copy, so member setters reached through the variable act on the object the engine uses.
     */
    public Variable(String name, Transform value) {
        this(name, Type.Transform);
        transform_value = value;
    }

    /**
     * Frame.resolve builds a variable named myObject with this constructor around the script
     * owner's GameObject.
     */
    public Variable(String name, GameObject value) {
        this(name, Type.GameObject);
        gameObject_value = value;
    }

    public Variable(String name, Material value) {
        this(name, Type.Material);
        material_value = value;
    }

    public Variable(String name, Animation value) {
        this(name, Type.Animation);
        animation_value = value;
    }

    public Variable(String name, Key value) {
        this(name, Type.Key);
        key_value = value;
    }

    public Variable(String name, Axis value) {
        this(name, Type.Axis);
        axis_value = value;
    }

    public Variable(String name, Touch value) {
        this(name, Type.Touch);
        touch_value = value;
    }

    public Variable(String name, Collision value) {
        this(name, Type.Collision);
        collision_value = value;
    }

    /**
     * A java.io.File gives the IOFile type; a path kept as text uses the three-argument
     * constructor with Type.File instead.
     */
    public Variable(String name, File value) {
        this(name, Type.IOFile);
        ioFile_value = value;
    }

    public Variable(String name, NodeScript value) {
        this(name, Type.NodeScript);
        nodeScript_value = value;
    }

    public Variable(String name, MPlugin value) {
        this(name, Type.MPlugin);
        mplugin_value = value;
    }

    public Variable(String name, LigthSettings value) {
        this(name, Type.LigthSettings);
        ligthSettings_value = value;
    }

    public Variable(String name, Laser value) {
        this(name, Type.Laser);
        laser_value = value;
    }

    public Variable(String name, Ray value) {
        this(name, Type.Ray);
        ray_value = value;
    }

    public Variable(String name, RayDirection value) {
        this(name, Type.RayDirection);
        rayDirection_value = value;
    }

    public Variable(String name, LaserHit value) {
        this(name, Type.LaserHit);
        laserHit_value = value;
    }

    public Variable(String name, Camera value) {
        this(name, Type.Camera);
        camera = value;
    }

    public Variable(String name, Collider value) {
        this(name, Type.Collider);
        collider = value;
    }

    public Variable(String name, Light value) {
        this(name, Type.Light);
        light = value;
    }

    public Variable(String name, HPOP value) {
        this(name, Type.HPOP);
        hpop = value;
    }

    public Variable(String name, UIRect value) {
        this(name, Type.UIRect);
        uiRect = value;
    }

    public Variable(String name, UIAnchor value) {
        this(name, Type.UIAnchor);
        uiAnchor = value;
    }

    public Variable(String name, UIText value) {
        this(name, Type.UIText);
        uiText = value;
    }

    public Variable(String name, ModelRenderer value) {
        this(name, Type.MeshRenderer);
        modelRenderer = value;
    }

    public Variable(String name, Vertex value) {
        this(name, Type.Vertex);
        vertex = value;
    }

    public Variable(String name, Staticbody value) {
        this(name, Type.StaticBody);
        staticbody = value;
    }

    public Variable(String name, Rigidbody value) {
        this(name, Type.Rigidbody);
        rigidbody = value;
    }

    public Variable(String name, ForceField value) {
        this(name, Type.ForceField);
        forceField = value;
    }

    public Variable(String name, AreaTrigger value) {
        this(name, Type.AreaTrigger);
        areaTrigger = value;
    }

    public Variable(String name, VehiclePhysics value) {
        this(name, Type.VehiclePhysics);
        vehiclePhysics = value;
    }

    public Variable(String name, VehicleWheel value) {
        this(name, Type.VehicleWheel);
        vehicleWheel = value;
    }

    public Variable(String name, ObjectPhysics value) {
        this(name, Type.ObjectPhysics);
        objectPhysics = value;
    }

    public Variable(String name, SoundPlayer value) {
        this(name, Type.SoundPlayer);
        soundPlayer = value;
    }

    public Variable(String name, SoundListener value) {
        this(name, Type.SoundListener);
        soundListener = value;
    }

    public Variable(String name, UIProgressBar value) {
        this(name, Type.UIProgressBar);
        uiProgressBar = value;
    }

    public Variable(String name, UIAspectRatio value) {
        this(name, Type.UIAspectRatio);
        uiAspectRatio = value;
    }

    public Variable(String name, UIController value) {
        this(name, Type.UIController);
        uiController = value;
    }

    public Variable(String name, UIEventListener value) {
        this(name, Type.UIEventListener);
        uiEventListener = value;
    }

    public Variable(String name, UIImage value) {
        this(name, Type.UIImage);
        uiImage = value;
    }

    public Variable(String name, UIJoystick value) {
        this(name, Type.UIJoystick);
        uiJoystick = value;
    }

    public Variable(String name, SkeletonBone value) {
        this(name, Type.SkeletonBone);
        skeletonBone = value;
    }

    public Variable(String name, AnimationPlayer value) {
        this(name, Type.AnimationPlayer);
        animationPlayer = value;
    }

    /**
     * The value held in the slot of this variable's type. Statics, and the Boolean slot when
     * unset, give null.
     */
    public Object getValue() {
        // A null type, which setValue produces when copying from a variable that has none, gives
        // null.
        if (type == null) return null;
        switch (type) {
            // Numbers are autoboxed to Float and Integer, so they are never null: an Int holding 0
            // returns Integer 0.
            case Float: return float_value;
            case Int: return int_value;
            case Boolean: return booolean_value;
            // File shares the String slot, so a File variable reads as its path text.
            case String: case File: return str_value;
            case List: return list_value;
            case Vector3: return vector3_value;
            case Vector2: return vector2_value;
            case Quaternion: return quaternion_value;
            case Color: return color_value;
            case Transform: return transform_value;
            case GameObject: return gameObject_value;
            case Material: return material_value;
            case Animation: return animation_value;
            case Key: return key_value;
            case Axis: return axis_value;
            case Touch: return touch_value;
            case Collision: return collision_value;
            case Camera: return camera;
            case Collider: return collider;
            case Light: return light;
            case HPOP: return hpop;
            case UIRect: return uiRect;
            case UIAnchor: return uiAnchor;
            case UIText: return uiText;
            case MeshRenderer: return modelRenderer;
            case Vertex: return vertex;
            case StaticBody: return staticbody;
            case Rigidbody: return rigidbody;
            case ForceField: return forceField;
            case AreaTrigger: return areaTrigger;
            case VehiclePhysics: return vehiclePhysics;
            case VehicleWheel: return vehicleWheel;
            case ObjectPhysics: return objectPhysics;
            case SoundPlayer: return soundPlayer;
            case SoundListener: return soundListener;
            case UIProgressBar: return uiProgressBar;
            case UIAspectRatio: return uiAspectRatio;
            case UIController: return uiController;
            case UIEventListener: return uiEventListener;
            case UIImage: return uiImage;
            case UIJoystick: return uiJoystick;
            case SkeletonBone: return skeletonBone;
            case AnimationPlayer: return animationPlayer;
            case Laser: return laser_value;
            case Ray: return ray_value;
            case RayDirection: return rayDirection_value;
            case LaserHit: return laserHit_value;
            case LigthSettings: return ligthSettings_value;
            case NodeScript: return nodeScript_value;
            case MPlugin: return mplugin_value;
            case IOFile: return ioFile_value;
            // Only the statics reach this, since every other constant has a case above.
            default: return null;
        }
    }

    /**
     * True when the slot of this variable's type holds nothing.
     */
    public boolean isNull() {
        // True for statics, a null type, an unset Boolean and an empty object slot; never true for
        // Float or Int.
        return getValue() == null;
    }

    /**
     * Copies other's type and every slot into this variable, keeping this name; engine objects
     * are shared. A number keeps this variable's numeric type: an Int receiving 2.7 holds 2.
     */
    public void setValue(Variable other) {
        // A null source is ignored, so assigning null, such as a Dual worker with no value, leaves
        // this variable unchanged.
        if (other == null) return;
        // These checks run before the type copy so a declared Float or Int entry keeps its type: a
        // Float given Int 3 holds 3.0. Only that one slot changes, and the other slots keep what
        // they had.
        if (type == Type.Float && other.type == Type.Int) {
            float_value = other.int_value;
            return;
        }
        // The cast truncates toward zero and clamps: 2.7 gives 2, -2.7 gives -2, NaN gives 0, and
        // 1e10 gives Integer.MAX_VALUE.
        if (type == Type.Int && other.type == Type.Float) {
            int_value = (int) other.float_value;
            return;
        }
        // Any other pair replaces the type, even a Float receiving a String or a Boolean; only
        // Float and Int targets resist a type change. All slots are copied, not just the live one,
        // so values in other's unused slots come along.
        type = other.type;
        float_value = other.float_value;
        int_value = other.int_value;
        booolean_value = other.booolean_value;
        str_value = other.str_value;
        // Vectors, rotations and colours are values: the copy never changes other's.
        vector3_value = other.vector3_value != null ? other.vector3_value.clone() : null;
        vector2_value = other.vector2_value != null ? other.vector2_value.clone() : null;
        quaternion_value = other.quaternion_value != null ? other.quaternion_value.clone() : null;
        color_value = other.color_value != null ? other.color_value.clone() : null;
        // The list is shared, not cloned, so adding to the list of either variable changes both.
        list_value = other.list_value;
        // From here on every slot is a plain reference copy, so the engine object is shared. A new
        // slot field must be added to this list, or setValue will not carry it across.
        transform_value = other.transform_value;
        gameObject_value = other.gameObject_value;
        material_value = other.material_value;
        animation_value = other.animation_value;
        key_value = other.key_value;
        axis_value = other.axis_value;
        touch_value = other.touch_value;
        collision_value = other.collision_value;
        view_value = other.view_value;
        ioFile_value = other.ioFile_value;
        nodeScript_value = other.nodeScript_value;
        mplugin_value = other.mplugin_value;
        ligthSettings_value = other.ligthSettings_value;
        laser_value = other.laser_value;
        ray_value = other.ray_value;
        rayDirection_value = other.rayDirection_value;
        laserHit_value = other.laserHit_value;
        camera = other.camera;
        collider = other.collider;
        light = other.light;
        hpop = other.hpop;
        uiRect = other.uiRect;
        uiAnchor = other.uiAnchor;
        uiText = other.uiText;
        modelRenderer = other.modelRenderer;
        vertex = other.vertex;
        staticbody = other.staticbody;
        rigidbody = other.rigidbody;
        forceField = other.forceField;
        areaTrigger = other.areaTrigger;
        vehiclePhysics = other.vehiclePhysics;
        vehicleWheel = other.vehicleWheel;
        objectPhysics = other.objectPhysics;
        soundPlayer = other.soundPlayer;
        soundListener = other.soundListener;
        uiProgressBar = other.uiProgressBar;
        uiAspectRatio = other.uiAspectRatio;
        uiController = other.uiController;
        uiEventListener = other.uiEventListener;
        uiImage = other.uiImage;
        uiJoystick = other.uiJoystick;
        skeletonBone = other.skeletonBone;
        animationPlayer = other.animationPlayer;
    }

    /**
     * A new variable with this name, type and slots.
     */
    public Variable copy() {
        // Built with the same name and type and then filled through setValue, so vectors,
        // quaternions and colours are cloned while lists and engine objects stay shared.
        Variable v = new Variable(name, type);
        v.setValue(this);
        // setValue never touches getFromFunction, so copy sets it directly. The copy shares the
        // same GetFromFunction, and Frame.resolve still treats the copy as a call.
        v.getFromFunction = getFromFunction;
        return v;
    }

    public List<Variable> getList_value() {
        // Creates and stores the list on first use whatever the type is, so callers never get
        // null; the type is not changed to List.
        if (list_value == null) list_value = new LinkedList<>();
        return list_value;
    }

    public String getTypeName() {
        // Used in error messages, where a variable with no type prints as null.
        return type == null ? "null" : type.name();
    }

    /**
     * The InterpreterList code of this variable's dictionary, e.g. "21" for a Vector3.
     */
    public String getTypeInterpreter() {
        return getTypeInterpreter(type);
    }

    /**
     * Maps a type to the parent code whose dictionary holds its members. Plain values without a
     * dictionary (Float, Int, Boolean) and null give "".
     */
    public static String getTypeInterpreter(Type type) {
        // A null type gives "", so Frame.member and CompostVariable.set then look for a key made
        // of "." and the member name.
        if (type == null) return "";
        switch (type) {
            // String and File map to different codes, though both keep their text in str_value.
            case String: return InterpreterList.STRING;
            case File: return InterpreterList.FILE;
            case List: return InterpreterList.LIST;
            case Vector3: return InterpreterList.VECTOR3;
            case Vector2: return InterpreterList.VECTOR2;
            case Quaternion: return InterpreterList.QUATERNION;
            case Color: return InterpreterList.COLOR;
            case Transform: return InterpreterList.TRANSFORM;
            case GameObject: return InterpreterList.GAMEOBJECT;
            case Material: return InterpreterList.MATERIAL;
            case Animation: return InterpreterList.ANIMATION;
            case Key: return InterpreterList.KEY;
            case Axis: return InterpreterList.AXIS;
            case Touch: return InterpreterList.TOUCH;
            case Collision: return InterpreterList.COLLISION;
            case Camera: return InterpreterList.CAMERA;
            case Collider: return InterpreterList.COLLIDER;
            case Light: return InterpreterList.LIGHT;
            case HPOP: return InterpreterList.HPOP;
            case UIRect: return InterpreterList.UIRECT;
            case UIAnchor: return InterpreterList.UIANCHOR;
            case UIText: return InterpreterList.UITEXT;
            case MeshRenderer: return InterpreterList.MODELREDENRER;
            case Vertex: return InterpreterList.VERTEX;
            case StaticBody: return InterpreterList.STATICBODY;
            case Rigidbody: return InterpreterList.RIGIDBODY;
            case ForceField: return InterpreterList.FORCEFIELD;
            case AreaTrigger: return InterpreterList.AREATRIGGER;
            case VehiclePhysics: return InterpreterList.VEHICLEPHYSICS;
            case VehicleWheel: return InterpreterList.VEHICLEWHEEL;
            case ObjectPhysics: return InterpreterList.OBJECTPHYSICS;
            case SoundPlayer: return InterpreterList.SOUNDPLAYER;
            case SoundListener: return InterpreterList.SOUNDLISTENER;
            case UIProgressBar: return InterpreterList.UIPROGRESSBAR;
            case UIAspectRatio: return InterpreterList.UIASPECTRATIO;
            case UIController: return InterpreterList.UICONTROLLER;
            case UIEventListener: return InterpreterList.UIEVENTLISTENER;
            case UIImage: return InterpreterList.UIIMAGE;
            case UIJoystick: return InterpreterList.UIJOYSTICK;
            case SkeletonBone: return InterpreterList.SKELETONBONE;
            case AnimationPlayer: return InterpreterList.ANIMATIONPLAYER;
            case Laser: return InterpreterList.LASER;
            case Ray: return InterpreterList.RAY;
            case RayDirection: return InterpreterList.RAYDIRECTION;
            case LaserHit: return InterpreterList.LASERHIT;
            case LigthSettings: return InterpreterList.WORLDLIGHTSETTINGS;
            case NodeScript: return InterpreterList.NODESCRIPT;
            case MPlugin: return InterpreterList.MPLUGIN;
            case IOFile: return InterpreterList.IOFILE;
            // Frame.resolve returns a static variable unchanged, so its code here is the only link
            // between it and the dictionary its members and calls come from.
            case Math: return InterpreterList.MATH;
            case Random: return InterpreterList.RANDOM;
            case New: return InterpreterList.NEW;
            case ValreRix: return InterpreterList.VALRERIX;
            case WorldController: return InterpreterList.WORLDCONTROLLER;
            case GameController: return InterpreterList.GAMECONTROLLER;
            case Console: return InterpreterList.CONSOLE;
            case Time: return InterpreterList.TIME;
            case Input: return InterpreterList.INPUT;
            case SaveGame: return InterpreterList.SAVEGAME;
            case Directories: return InterpreterList.DIRECTORIES;
            case IOFileLoader: return InterpreterList.IOFILELOADER;
            case AsyncLoader: return InterpreterList.ASYNCLOADER;
            case MImage: return InterpreterList.MIMAGE;
            case MLayout: return InterpreterList.MLAYOUT;
            // Float, Int and Boolean land here, so a member or call on a number or Boolean is
            // looked up under a key starting with "."; Frame.member logs an error when none
            // exists.
            default: return "";
        }
    }

    @Override
    public String toString() {
        // Numbers print through their boxed forms, a Float 2 as 2.0 and an Int 2 as 2. Statics,
        // unset Booleans and empty slots print as null.
        Object value = getValue();
        return value == null ? "null" : value.toString();
    }
}
