/*
 * Lets NodeScript look up Java-side descriptors (CD) by a dotted name of the form parentId.member.
 * init is the setup step: it asks each exposed class to build its interpreter list, then hands New
 * the merged constructor array. At lookup time, getCDWithName splits the name at its first dot.
 * getListFromParent turns the parent id from InterpreterList into that class's static dictionary
 * array, and getFromList scans the array for the member. getCaller, getCDType and getChildCDs are
 * thin views over that path, and every bit of state they read lives in the static dictionary and
 * constructors fields of the listed classes.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary;

import com.valrerix.liteengine.Core.Components.Console.Console;
import com.valrerix.liteengine.Core.Components.GameController.GameController;
import com.valrerix.liteengine.Core.Components.PluginController.Controllers.MPlugin;
import com.valrerix.liteengine.Core.Components.PluginController.Controllers.Objects.MHLayout;
import com.valrerix.liteengine.Core.Components.PluginController.Controllers.Objects.MImage;
import com.valrerix.liteengine.Core.Components.WorldController.WorldController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDSearchResult;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.Directories;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.IOFileLoader;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.ValreRix;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.JavaIO.IOFile;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.MagicFile;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.MagicList;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.MagicString;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.New;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.SaveGame.SaveGame;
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
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.liteengine.Engines.Input.Input;
import com.valrerix.liteengine.Engines.Input.VOS.Axis;
import com.valrerix.liteengine.Engines.Input.VOS.Key;
import com.valrerix.liteengine.Engines.Input.VOS.Touch;
import com.valrerix.liteengine.Engines.Utils.AsyncLoader.AsyncLoader;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.RandomF;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and no fields, so every lookup reads the other classes' static
 * dictionaries directly.
 */
public class CDDic {

    /**
     * Concatenates the static constructors lists of the classes that expose constructors, in the
     * order written, into one array. A fresh list is built on each call, and entries repeated
     * across lists are kept rather than merged.
     */
    public static CD[] getConstructors() {
        List<CD> cds = new ArrayList<>();

        // Only some of the classes initialised in init appear here; classes set up there but
        // absent from this list, such as Console, Time or Input, contribute no constructors.
        cds.addAll(SaveGame.constructors);
        cds.addAll(Key.constructors);
        cds.addAll(Axis.constructors);
        cds.addAll(Touch.constructors);
        cds.addAll(Mathf.constructors);
        cds.addAll(RandomF.constructors);
        cds.addAll(Collision.constructors);
        cds.addAll(GameObject.constructors);
        cds.addAll(Transform.constructors);
        cds.addAll(Laser.constructors);
        cds.addAll(Ray.constructors);
        cds.addAll(RayDirection.constructors);
        cds.addAll(LaserHit.constructors);
        cds.addAll(Material.constructors);
        cds.addAll(ColorINT.constructors);
        cds.addAll(Vector3.constructors);
        cds.addAll(Vector2.constructors);
        cds.addAll(Quaternion.constructors);
        cds.addAll(MagicList.constructors);
        cds.addAll(MagicFile.constructors);
        cds.addAll(LigthSettings.constructors);
        cds.addAll(Rigidbody.constructors);
        cds.addAll(Staticbody.constructors);
        cds.addAll(ForceField.constructors);
        cds.addAll(AreaTrigger.constructors);
        cds.addAll(ModelRenderer.constructors);
        cds.addAll(Light.constructors);
        cds.addAll(VehiclePhysics.constructors);
        cds.addAll(VehicleWheel.constructors);
        cds.addAll(Camera.constructors);
        cds.addAll(SoundPlayer.constructors);
        cds.addAll(AnimationPlayer.constructors);
        cds.addAll(Animation.constructors);
        cds.addAll(AsyncLoader.constructors);
        cds.addAll(UIProgressBar.constructors);
        cds.addAll(UIRect.constructors);
        cds.addAll(UIAnchor.constructors);
        cds.addAll(UIText.constructors);
        cds.addAll(HPOP.constructors);
        cds.addAll(Collider.constructors);
        cds.addAll(SkeletonBone.constructors);
        cds.addAll(SoundListener.constructors);
        cds.addAll(UIAspectRatio.constructors);
        cds.addAll(UIController.constructors);
        cds.addAll(UIEventListener.constructors);
        cds.addAll(UIImage.constructors);
        cds.addAll(UIJoystick.constructors);
        cds.addAll(Vertex.constructors);
        cds.addAll(ObjectPhysics.constructors);
        cds.addAll(IOFile.constructors);

        // Sizing the target array to cds.size() lets toArray fill and return that same array
        // instead of allocating another.
        return cds.toArray(new CD[cds.size()]);
    }

    /**
     * Calls initInterpreteList on each exposed class in the fixed order below, then initialises
     * New with the merged constructor array.
     */
    public static void init() {
        MagicString.initInterpreteList();
        ValreRix.initInterpreteList();
        WorldController.initInterpreteList();
        Directories.initInterpreteList();
        IOFileLoader.initInterpreteList();
        GameController.initInterpreteList();
        Console.initInterpreteList();
        Time.initInterpreteList();
        Input.initInterpreteList();
        SaveGame.initInterpreteList();
        Key.initInterpreteList();
        Axis.initInterpreteList();
        Touch.initInterpreteList();
        Mathf.initInterpreteList();
        RandomF.initInterpreteList();
        Collision.initInterpreteList();
        GameObject.initInterpreteList();
        Transform.initInterpreteList();
        Laser.initInterpreteList();
        Ray.initInterpreteList();
        RayDirection.initInterpreteList();
        LaserHit.initInterpreteList();
        Material.initInterpreteList();
        ColorINT.initInterpreteList();
        Vector3.initInterpreteList();
        Vector2.initInterpreteList();
        Quaternion.initInterpreteList();
        MagicList.initInterpreteList();
        MagicFile.initInterpreteList();
        LigthSettings.initInterpreteList();
        Rigidbody.initInterpreteList();
        Staticbody.initInterpreteList();
        ForceField.initInterpreteList();
        AreaTrigger.initInterpreteList();
        ModelRenderer.initInterpreteList();
        Light.initInterpreteList();
        VehiclePhysics.initInterpreteList();
        VehicleWheel.initInterpreteList();
        Camera.initInterpreteList();
        SoundPlayer.initInterpreteList();
        AnimationPlayer.initInterpreteList();
        Animation.initInterpreteList();
        AsyncLoader.initInterpreteList();
        MPlugin.initInterpreteList();
        MHLayout.initInterpreteList();
        UIProgressBar.initInterpreteList();
        UIRect.initInterpreteList();
        UIAnchor.initInterpreteList();
        UIText.initInterpreteList();
        HPOP.initInterpreteList();
        Collider.initInterpreteList();
        SkeletonBone.initInterpreteList();
        SoundListener.initInterpreteList();
        NodeScript.initInterpreteList();
        UIAspectRatio.initInterpreteList();
        UIController.initInterpreteList();
        UIEventListener.initInterpreteList();
        UIImage.initInterpreteList();
        UIJoystick.initInterpreteList();
        Vertex.initInterpreteList();
        ObjectPhysics.initInterpreteList();
        IOFile.initInterpreteList();

        // New comes last and is the only class here given an argument: the array from
        // getConstructors, gathered from the constructors lists as they stand after every call
        // above.
        New.initInterpreteList(getConstructors());
    }

    /**
     * Linear scan that returns the first descriptor whose name equals name exactly
     * (case-sensitive), so with duplicate names the earlier entry wins. A null list, an empty list
     * or no match all give null.
     */
    public static CD getFromList(CD[] list, String name) {
        if(list != null) {
            for (CD cds : list) {
                // equals is called on the descriptor's name, so a null name argument never matches
                // and simply falls through to null.
                if (cds.name.equals(name))
                    return cds;
            }
        }

        return null;
    }

    /**
     * Resolves a parent id string such as "21" into the static dictionary array of the matching
     * class (Vector3 for "21") by comparing it with each InterpreterList constant in turn. The ids
     * as declared are all distinct, so at most one branch can match, and the order of the chain
     * only affects how many comparisons a lookup costs.
     */
    public static CD[] getListFromParent(String name) {
        // The constant is the receiver of equals, so a null name matches no branch and reaches the
        // error log instead of throwing.
        if (InterpreterList.VALRERIX.equals(name))
            return ValreRix.dictionary;
        else if (InterpreterList.WORLDCONTROLLER.equals(name))
            return WorldController.dictionary;
        else if (InterpreterList.GAMECONTROLLER.equals(name))
            return GameController.dictionary;
        else if (InterpreterList.CONSOLE.equals(name))
            return Console.dictionary;
        else if (InterpreterList.TIME.equals(name))
            return Time.dictionary;
        else if (InterpreterList.INPUT.equals(name))
            return Input.dictionary;
        else if (InterpreterList.NEW.equals(name))
            return New.dictionary;
        else if (InterpreterList.SAVEGAME.equals(name))
            return SaveGame.dictionary;
        else if (InterpreterList.KEY.equals(name))
            return Key.dictionary;
        else if (InterpreterList.AXIS.equals(name))
            return Axis.dictionary;
        else if (InterpreterList.TOUCH.equals(name))
            return Touch.dictionary;
        else if (InterpreterList.MATH.equals(name))
            return Mathf.dictionary;
        else if (InterpreterList.RANDOM.equals(name))
            return RandomF.dictionary;
        else if (InterpreterList.COLLISION.equals(name))
            return Collision.dictionary;
        else if (InterpreterList.GAMEOBJECT.equals(name))
            return GameObject.dictionary;
        else if (InterpreterList.TRANSFORM.equals(name))
            return Transform.dictionary;
        else if (InterpreterList.LASER.equals(name))
            return Laser.dictionary;
        else if (InterpreterList.RAY.equals(name))
            return Ray.dictionary;
        else if (InterpreterList.LASERHIT.equals(name))
            return LaserHit.dictionary;
        else if (InterpreterList.MATERIAL.equals(name))
            return Material.dictionary;
        else if (InterpreterList.COLOR.equals(name))
            return ColorINT.dictionary;
        else if (InterpreterList.VECTOR3.equals(name))
            return Vector3.dictionary;
        else if (InterpreterList.VECTOR2.equals(name))
            return Vector2.dictionary;
        else if (InterpreterList.QUATERNION.equals(name))
            return Quaternion.dictionary;
        else if (InterpreterList.LIST.equals(name))
            return MagicList.dictionary;
        else if (InterpreterList.FILE.equals(name))
            return MagicFile.dictionary;
        else if (InterpreterList.RIGIDBODY.equals(name))
            return Rigidbody.dictionary;
        else if (InterpreterList.STATICBODY.equals(name))
            return Staticbody.dictionary;
        else if (InterpreterList.MODELREDENRER.equals(name))
            return ModelRenderer.dictionary;
        else if (InterpreterList.LIGHT.equals(name))
            return Light.dictionary;
        else if (InterpreterList.VEHICLEPHYSICS.equals(name))
            return VehiclePhysics.dictionary;
        else if (InterpreterList.VEHICLEWHEEL.equals(name))
            return VehicleWheel.dictionary;
        else if (InterpreterList.CAMERA.equals(name))
            return Camera.dictionary;
        else if (InterpreterList.SOUNDPLAYER.equals(name))
            return SoundPlayer.dictionary;
        else if (InterpreterList.MPLUGIN.equals(name))
            return MPlugin.dictionary;
        else if (InterpreterList.MIMAGE.equals(name))
            return MImage.dictionary;
        else if (InterpreterList.MLAYOUT.equals(name))
            return MHLayout.dictionary;
        else if (InterpreterList.RAYDIRECTION.equals(name))
            return RayDirection.dictionary;
        else if (InterpreterList.UIPROGRESSBAR.equals(name))
            return UIProgressBar.dictionary;
        else if (InterpreterList.ANIMATIONPLAYER.equals(name))
            return AnimationPlayer.dictionary;
        else if (InterpreterList.ANIMATION.equals(name))
            return Animation.dictionary;
        else if (InterpreterList.ASYNCLOADER.equals(name))
            return AsyncLoader.dictionary;
        else if (InterpreterList.FORCEFIELD.equals(name))
            return ForceField.dictionary;
        else if (InterpreterList.AREATRIGGER.equals(name))
            return AreaTrigger.dictionary;
        else if (InterpreterList.WORLDLIGHTSETTINGS.equals(name))
            return LigthSettings.dictionary;
        else if (InterpreterList.UIANCHOR.equals(name))
            return UIAnchor.dictionary;
        else if (InterpreterList.UIRECT.equals(name))
            return UIRect.dictionary;
        else if (InterpreterList.UITEXT.equals(name))
            return UIText.dictionary;
        else if (InterpreterList.NODESCRIPT.equals(name))
            return NodeScript.dictionary;
        else if (InterpreterList.HPOP.equals(name))
            return HPOP.dictionary;
        else if (InterpreterList.COLLIDER.equals(name))
            return Collider.dictionary;
        else if (InterpreterList.SKELETONBONE.equals(name))
            return SkeletonBone.dictionary;
        else if (InterpreterList.SOUNDLISTENER.equals(name))
            return SoundListener.dictionary;
        else if (InterpreterList.UIASPECTRATIO.equals(name))
            return UIAspectRatio.dictionary;
        else if (InterpreterList.UICONTROLLER.equals(name))
            return UIController.dictionary;
        else if (InterpreterList.UIEVENTLISTENER.equals(name))
            return UIEventListener.dictionary;
        else if (InterpreterList.UIIMAGE.equals(name))
            return UIImage.dictionary;
        else if (InterpreterList.UIJOYSTICK.equals(name))
            return UIJoystick.dictionary;
        else if (InterpreterList.OBJECTPHYSICS.equals(name))
            return ObjectPhysics.dictionary;
        else if (InterpreterList.VERTEX.equals(name))
            return Vertex.dictionary;
        else if (InterpreterList.DIRECTORIES.equals(name))
            return Directories.dictionary;
        else if (InterpreterList.IOFILE.equals(name))
            return IOFile.dictionary;
        else if (InterpreterList.IOFILELOADER.equals(name))
            return IOFileLoader.dictionary;
        else if (InterpreterList.STRING.equals(name))
            return MagicString.dictionary;


        // Reached when no branch matches, including unknown ids passed on from getCDWithName and
        // getChildCDs; the error is logged on every such lookup while the caller still gets null,
        // and a null name is printed as the text null by the concatenation.
        Core.console.LogError("Interpreter fatal error: could not find parent with name " + name);

        return null;
    }


    /**
     * Splits name at its first dot: "24.x" looks up member "x" in the dictionary for parent "24"
     * (MagicList), and "24.a.b" looks up "a.b" because everything after the first dot is kept. A
     * name without a dot returns null without logging, an unknown parent logs through
     * getListFromParent and then yields null, and a null name throws at contains.
     */
    public static CD getCDWithName(String name) {
        // Checking for a dot first keeps substring from being handed the -1 that indexOf returns
        // when there is none, which would throw.
        if (name.contains(".")) {
            String parentName = name.substring(0, name.indexOf("."));
            // The +1 skips the dot itself, so the member part never starts with that separator.
            String getValueName = name.substring(name.indexOf(".") + 1);

            // getFromList accepts the null that getListFromParent returns for an unknown parent,
            // so a bad parent id produces null here rather than an exception.
            return getFromList(getListFromParent(parentName), getValueName);
        }

        return null;
    }

    /**
     * Returns the caller stored on the descriptor named by a dotted name, or null when the name
     * has no dot or no descriptor matches. A found descriptor whose caller field is null also
     * yields null, and the two cases cannot be told apart from the result.
     */
    public static Caller getCaller(String name) {
        CD callerDescriptor = getCDWithName(name);

        if (callerDescriptor != null) {
            return callerDescriptor.caller;
        }

        return null;
    }

    /**
     * Returns the descriptor's stored type as converted by Variable.getTypeInterpreter. A missing
     * descriptor gives an empty string rather than null, so the result can be compared without a
     * null check.
     */
    public static String getCDType(String name) {
        CD callerDescriptor = getCDWithName(name);

        if (callerDescriptor != null) {
            String type = Variable.getTypeInterpreter(callerDescriptor.type);
            return type;
        }

        return "";
    }

    /**
     * Lists every member of one parent and takes a bare parent id such as "14", not a dotted name.
     * Each result carries the descriptor's name twice and its type unconverted, in dictionary
     * order. An unknown id logs the parent error and gives an empty list, so the result is never
     * null.
     */
    public static List<CDSearchResult> getChildCDs(String name) {
        List<CDSearchResult> result = new ArrayList<>();

        CD[] parent = getListFromParent(name);

        if (parent != null) {
            for (CD child : parent) {
                result.add(new CDSearchResult(child.name, child.name, child.type));
            }
        }

        return result;
    }
}
