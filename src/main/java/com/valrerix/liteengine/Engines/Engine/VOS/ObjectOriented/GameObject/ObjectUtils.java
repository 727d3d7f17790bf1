/*
 * Static helpers that work on GameObject trees: they convert deprecated V1 components into V2
 * components, physics controllers and scripts; retry child insertion and destruction when they
 * throw; count and search descendants by GUID; query V2 components; find script functions by name;
 * and move descendants' colliders onto one object. Every recursive walk goes depth first through
 * getChildren(), visiting a node before its children. Most query methods first call notGarbage as
 * a guard, which checks for null, the garbage flag and a missing transform. No state lives between
 * calls: retry counts are passed as parameters and checked against MAX_TRIES.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject;

import android.content.Context;

import com.bulletphysics.linearmath.Transform;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Utils.Interator;
import com.valrerix.liteengine.Engines.Utils.ListInterator;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Quat4f;

public class ObjectUtils {

    /**
     * Retry limit for the three-argument addToChild and for destroy. A count starting at 0 is
     * retried while it is below 5, so up to six attempts are made in total.
     */
    private static final int MAX_TRIES = 5;

    /**
     * Each deprecated component is matched against the type checks below. Each type fills exactly
     * one target: the physics controller, the vehicle physics, the scripts, or an entry appended
     * to the V2 component list. Nothing happens for a null object or a null deprecated list.
     */
    public static void upgradeObject(GameObject gameObject) {
        /*
        Function deprecado e só serve pra ajudar a converter os scripts e componentes a nova forma das de pensar e trabalhar da engine
         */

        if (gameObject != null && gameObject.getDeprecatedComponents() != null) {
            for (Component component : gameObject.getDeprecatedComponents())
                try {

                    // The four physics-controller types (Rigidbody, AreaTrigger, ForceField,
                    // Staticbody) apply only while no controller is set. The first of them in list
                    // order wins and any later one is dropped without notice.
                    if (component.type == Component.Type.Rigidbody && gameObject.getObjectPhysics().getPhysicsController() == null) {
                        gameObject.getObjectPhysics().setPhysicsController(component.rigidbody.upgrade());
                    }

                    if (component.type == Component.Type.AreaTrigger && gameObject.getObjectPhysics().getPhysicsController() == null) {
                        gameObject.getObjectPhysics().setPhysicsController(component.areaTrigger.upgrade());
                    }

                    if (component.type == Component.Type.ForceField && gameObject.getObjectPhysics().getPhysicsController() == null) {
                        gameObject.getObjectPhysics().setPhysicsController(component.forceField.upgrade());
                    }

                    // Scripts are replaced, not merged, so with several NodeBehaviour entries only
                    // the last one upgraded is kept.
                    if (component.type == Component.Type.NodeBehaviour) {
                        gameObject.setObjectScripts(component.nodeBehaviour.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.Camera) {
                        // Appended in deprecated-list order, so the V2 list keeps the relative
                        // order of the old components.
                        gameObject.getObjectComponents().getComponentsList().add(component.camera.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.MeshRenderer) {
                        gameObject.getObjectComponents().getComponentsList().add(component.meshRenderer.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.Staticbody && gameObject.getObjectPhysics().getPhysicsController() == null) {
                        gameObject.getObjectPhysics().setPhysicsController(component.staticBody.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.Light) {
                        gameObject.getObjectComponents().getComponentsList().add(component.light_value.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.AnimationPlayer) {
                        gameObject.getObjectComponents().getComponentsList().add(component.animationPlayer.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.Collider) {
                        gameObject.getObjectComponents().getComponentsList().add(component.collider.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.SkeletonBone) {
                        gameObject.getObjectComponents().getComponentsList().add(component.skeletonBone.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.SoundListener) {
                        gameObject.getObjectComponents().getComponentsList().add(component.soundListener.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.HPOP) {
                        gameObject.getObjectComponents().getComponentsList().add(component.hpop.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.UIImage) {
                        gameObject.getObjectComponents().getComponentsList().add(component.uiImage.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.UIProgressBar) {
                        gameObject.getObjectComponents().getComponentsList().add(component.uiProgressBar.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.UIJoystick) {
                        gameObject.getObjectComponents().getComponentsList().add(component.uiJoystick.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.UIText) {
                        gameObject.getObjectComponents().getComponentsList().add(component.uiText.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.UIAspectRatio) {
                        gameObject.getObjectComponents().getComponentsList().add(component.uiAspectRatio.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.UIController) {
                        gameObject.getObjectComponents().getComponentsList().add(component.uiController.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.UIEventListener) {
                        gameObject.getObjectComponents().getComponentsList().add(component.uiEventListener.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.UIRect) {
                        gameObject.getObjectComponents().getComponentsList().add(component.uiRect.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.UIAnchor) {
                        gameObject.getObjectComponents().getComponentsList().add(component.uiAnchor.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.VehicleWheel) {
                        gameObject.getObjectComponents().getComponentsList().add(component.vehicleWheel.upgrade());
                        continue;
                    }

                    if (component.type == Component.Type.VehiclePhysics) {
                        // Set without checking for an existing value, so the last VehiclePhysics
                        // entry wins.
                        gameObject.getObjectPhysics().setVehiclePhysics(component.vehiclePhysics.upgrade());
                        continue;
                    }

                } catch (Exception e) {
                    // A failing upgrade is printed and only that component is skipped; the loop
                    // goes on with the rest.
                    e.printStackTrace();
                }

            // Emptying and nulling the deprecated list makes the guard at the top skip any later
            // call, so an object is converted only once.
            gameObject.getDeprecatedComponents().clear();
            gameObject.setDeprecatedComponents(null);
        }
    }

    /**
     * Inserts at the given index. Only ConcurrentModificationException is retried, while tentativa
     * is below 3, so a call starting at 0 makes up to four attempts. Other exceptions, such as a
     * bad index, reach the caller. Running out of retries fails silently.
     */
    public static void addToChild(final GameObject mother, final GameObject child, int index, int tentativa) {
        try {
            mother.getChildren().add(index, child);
        } catch (ConcurrentModificationException e) {
            if (tentativa < 3)
                addToChild(mother, child, index, tentativa + 1);
        }
    }

    /**
     * Appends to the end of the children list, starting the retry count at 0.
     */
    public static void addToChild(final GameObject mother, final GameObject child) {
        addToChild(mother, child, 0);
    }

    /**
     * Any exception is caught and retried up to MAX_TRIES. If every attempt fails, the child is
     * silently not added.
     */
    public static void addToChild(final GameObject mother, final GameObject child, int tentativas) {
        try {
            mother.getChildren().add(child);
        } catch (Exception e) {
            if (tentativas < MAX_TRIES)
                addToChild(mother, child, tentativas + 1);
        }
    }

    /**
     * Counts all descendants but not the object itself. Example: a root with children A and B,
     * where A has three children, gives 2 + (3 + 0 + 0 + 0) + 0 = 5. The object and every child
     * must be non-null.
     */
    public static int totalChildCount(GameObject gameObject) {
        int total = 0;
        total = total + gameObject.getChildren().size();
        for (GameObject e : gameObject.getChildren())
            total = total + totalChildCount(e);

        return total;
    }

    public static boolean hasComponentFromType(GameObject in, com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component.Type type) {
        if (!notGarbage(in)) return false;
        return in.getObjectComponents().findComponent(type) != null;
    }

    /**
     * Titles are compared case-insensitively and the loop stops at the first match. Garbage
     * objects return false.
     */
    public static boolean hasComponentFromTittle(GameObject in, String tittle) {
        if (!notGarbage(in)) return false;

        boolean finded = false;

        for (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component c : in.getObjectComponents().getComponentsList()) {
            if (c.getTittle().equalsIgnoreCase(tittle)) {
                finded = true;
                break;
            }
        }

        return finded;
    }

    /**
     * Checks only the component returned by findComponent, so a disabled first match gives false
     * even if another component of that type is enabled.
     */
    public static boolean hasEnabledComponentFromType(GameObject in, com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component.Type type) {
        if (!notGarbage(in)) return false;

        com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component c = in.getObjectComponents().findComponent(type);

        return c != null && c.enabled;
    }

    /**
     * Same as hasEnabledComponentFromType but without the notGarbage guard. The caller must make
     * sure the object is non-null and still has its components.
     */
    public static boolean hasEnabledComponentFromTypeQuick(GameObject in, com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component.Type type) {
        com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component c = in.getObjectComponents().findComponent(type);

        return c != null && c.enabled;
    }

    /**
     * Matches by reference (==), not equals. The result is -1 when the component is absent, the
     * object is garbage or the loop throws.
     */
    public static int getComponentIndex(GameObject object, com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component comp) {
        int ret = -1;
        if (ObjectUtils.notGarbage(object)) {
            try {
                for (int i = 0; i < object.getObjectComponents().getComponentsList().size(); i++) {
                    if (object.getObjectComponents().getComponentsList().get(i) == comp) {
                        ret = i;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public static boolean notGarbage(GameObject in) {
        return in != null && !in.isGarbage() && in.transform != null;
    }

    /**
     * Same checks as notGarbage, plus the enabled flag.
     */
    public static boolean isEnabled(GameObject in) {
        return in != null && !in.isGarbage() && in.transform != null && in.enabled;
    }

    public static void destroy(final GameObject target) {
        destroy(target, 0);
    }

    /**
     * Returns at once for null or garbage targets. If Destroy throws, the call is retried up to
     * MAX_TRIES times and then given up silently.
     */
    public static void destroy(final GameObject target, int tentative) {
        if (!notGarbage(target)) return;

        try {
            target.Destroy();
        } catch (Exception e) {
            if (tentative < MAX_TRIES)
                destroy(target, tentative + 1);
        }
    }

    /**
     * Checks the root first, then searches children depth first; the first match wins. The root
     * must be non-null and the result is null when nothing matches.
     */
    public static GameObject findAnySGUID(GameObject in, String guid) {

        if (in.getGuid().getSINGLE_GUID().equals(guid))
            return in;

        return findSGUIDInChilds(in, guid);
    }

    /**
     * Null children are skipped. A match in an earlier child's subtree is returned before later
     * siblings are checked.
     */
    public static GameObject findSGUIDInChilds(GameObject in, String guid) {

        for (GameObject obj : in.getChildren()) {

            if (obj != null) {
                if (obj.getGuid().getSINGLE_GUID().equals(guid))
                    return obj;

                GameObject got = findSGUIDInChilds(obj, guid);

                if (got != null)
                    return got;
            }

        }

        return null;
    }

    /**
     * Same walk as findAnySGUID, but it compares the duplicable GUID instead of the single one.
     */
    public static GameObject findAnyDGUID(GameObject in, String guid) {

        if (in.getGuid().getDUPLICABLE_GUID().equals(guid))
            return in;

        return findDGUIDInChilds(in, guid);
    }

    public static GameObject findDGUIDInChilds(GameObject in, String guid) {

        for (GameObject obj : in.getChildren()) {

            if (obj != null) {
                if (obj.getGuid().getDUPLICABLE_GUID().equals(guid))
                    return obj;

                GameObject got = findDGUIDInChilds(obj, guid);

                if (got != null)
                    return got;
            }

        }

        return null;
    }

    /**
     * The getter's return value is discarded. The call is made on this object and then repeated on
     * every descendant, and null children end at the guard above.
     */
    public static void generateSGUID(GameObject in) {
        if (in == null) return;

        in.getGuid().getSINGLE_GUID();

        for (GameObject go : in.getChildren()) {
            generateSGUID(go);
        }
    }

    /**
     * Searches only this object's own scripts, not its children. Names must match exactly, case
     * included. A new list is always returned, and it is empty for a null object or a null or
     * empty input.
     */
    public static List<FuncSearch> searchFunctions(GameObject obj, String input) {
        if (obj == null || input == null || input.isEmpty()) return new LinkedList<>();
        final List<FuncSearch> list = new LinkedList<>();

        new ListInterator().interate(obj.getObjectScripts().scripts, new Interator() {
            @Override
            public void onObject(Object o, int position) {
                NodeScript ns = (NodeScript) o;

                for (Function f : ns.functions) {
                    // Each match records the function together with its script and the object, so
                    // callers know where it was found.
                    if (f != null && f.name.equals(input))
                        list.add(new FuncSearch(f, ns, obj));
                }
            }

            @Override
            public void onNull(int position) {

            }
        });

        return list;
    }

    /**
     * Uses the same object as both the tree to walk and the place that receives the colliders.
     */
    public static void collapseColliders(final GameObject master, Context context) {
        collapseColliders(master, master, context);
    }

    /**
     * For every descendant of master, each collider is cloned onto object and removed from that
     * descendant. Object's own colliders are never touched, because only master's children are
     * visited.
     */
    public static void collapseColliders(final GameObject master, final GameObject object, final Context context) {
        new ListInterator().interate(master.getChildren(), new Interator() {
            @Override
            public void onObject(Object obj, int position) {
                GameObject og = (GameObject) obj;

                // Scale comes from the global transform, while position and rotation below come
                // from the matrix returned by getLocalHierarchyMatrix.
                Vector3 scale = og.transform.getGlobalScale();

                Vector3 newPosition = new Vector3();
                Quaternion newRotation = new Quaternion();

                Transform transform = new Transform();
                transform.setIdentity();
                // The matrix is read in OpenGL column-major layout into a Bullet Transform, which
                // gives an origin and a rotation basis.
                transform.setFromOpenGLMatrix(og.transform.getMatrixPack().getLocalHierarchyMatrix());

                newPosition.set(transform.origin);
                Quat4f r = new Quat4f();

                transform.getRotation(r);
                // The rotation read from the basis is stored in the engine Quaternion through
                // setInvertLeftHanded.
                newRotation.setInvertLeftHanded(r);

                //Mata tudo
                for (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component in : og.getObjectComponents().findComponents(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component.Type.Collider)) {
                    Collider c = (Collider) in;

                    Collider neo = (Collider) c.clone(Core.engine, context);
                    // Each clone's scale combines the descendant's global scale with the
                    // collider's own scale. Its previous offsets are replaced by the offsets taken
                    // from the descendant's transform.
                    neo.scale = scale.multiply(c.scale);
                    neo.offsetPosition = newPosition.clone();
                    neo.offsetRotation = newRotation.clone();

                    // The clone is appended to object before the original is removed from the
                    // descendant.
                    object.getObjectComponents().appendComponent(neo);
                    og.getObjectComponents().removeComponent(in);
                }

                // The descendant becomes the next master, but object stays the destination. So
                // colliders from every depth end up on the same object.
                ObjectUtils.collapseColliders(og, object, context);
            }

            @Override
            public void onNull(int position) {

            }
        });
    }
}
