/*
 * Wraps an engine GameObject so scripts can use it: state, name, transform, physics, GUID, script
 * calls, components and hierarchy are all read from or passed to the wrapped object. The
 * no-argument and titled constructors build a new GameObject and queue it on the loaded scene's
 * toInstantiate list. The GameObject constructor only wraps an existing object. Every instantiate
 * variant and loadFile deserializes JSON from a PFile into a new GameObject, gives it a default
 * transform if it has none, sets its parent and pose, and then hands it to the engine. After
 * destroy() the wrapped reference is null, so any later call on that wrapper throws
 * NullPointerException.
 */
package JAVARuntime;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;

import java.util.ArrayList;
import java.util.List;

public class SpatialObject {

    /**
     * Every method reads through this reference. It is public because other wrappers reach into
     * it, for example setParent and instantiateHasChild use another wrapper's object.
     */
    public GameObject gameObject;

    /**
     * Wraps an object that already exists and does not queue it into the scene, so it must already
     * be live or be added elsewhere.
     */
    public SpatialObject(GameObject gameObject) {
        this.gameObject = gameObject;
    }

    /**
     * Builds an object named "Unnamed object" and queues it on the loaded scene with a null second
     * argument. This needs Core.worldController to have a loaded scene.
     */
    public SpatialObject() {
        GameObject gameObject = new GameObject(new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform("Unnamed object"));
        this.gameObject = gameObject;

        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(gameObject, null));
    }

    public SpatialObject(String title) {
        // A null or empty title falls back to the same default name, so "" gives "Unnamed object".
        if (title == null || title.isEmpty()) title = "Unnamed object";
        GameObject gameObject = new GameObject(new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform(title));
        this.gameObject = gameObject;

        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(gameObject, null));
    }

    public boolean isEnabled() {
        return gameObject.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.gameObject.enabled = enabled;
    }

    public boolean isDontDestroyOnLoad() {
        return gameObject.dontDestroyOnLoad;
    }

    public void setDontDestroyOnLoad(boolean dontDestroyOnLoad) {
        this.gameObject.dontDestroyOnLoad = dontDestroyOnLoad;
    }

    public String getName() {
        return gameObject.transform.name;
    }

    /**
     * Unlike the titled constructor, this applies no fallback, so null or "" is stored as given.
     */
    public void setName(String title) {
        this.gameObject.transform.name = title;
    }

    public Transform getTransform() {
        return gameObject.transform.toJAVARuntime();
    }

    public ObjectPhysics getPhysics() {
        return gameObject.getObjectPhysics().toJAVARuntime();
    }

    /**
     * Destroys the engine object through ObjectUtils and then drops the reference. The wrapper
     * cannot be used afterwards.
     */
    public void destroy() {
        ObjectUtils.destroy(gameObject);
        gameObject = null;
    }

    public GUID getGUID() {
        return gameObject.getGuid().toJAVARuntime();
    }

    /**
     * Passes the engine and the renderer's context from Core, so Core.eventListeners.core2Renderer
     * must be set before any script call.
     */
    public void callFunction(String funcName, Object object) {
        gameObject.callFunctionJava(funcName, object, Core.engine, Core.eventListeners.core2Renderer.getContext());
    }

    public void callScriptsFunction(String funcName) {
        gameObject.callFunctionScripts(funcName, Core.engine, Core.eventListeners.core2Renderer.getContext());
    }

    public void callScriptsFunction(String funcName, float f) {
        gameObject.callFunctionScripts(funcName, f, Core.engine, Core.eventListeners.core2Renderer.getContext());
    }

    public void callScriptsFunction(String funcName, int i) {
        gameObject.callFunctionScripts(funcName, i, Core.engine, Core.eventListeners.core2Renderer.getContext());
    }

    public void callScriptsFunction(String funcName, boolean value) {
        gameObject.callFunctionScripts(funcName, value, Core.engine, Core.eventListeners.core2Renderer.getContext());
    }

    /**
     * The vector and quaternion overloads unwrap to the engine value, so a null argument throws
     * before the call is made. The String and PFile overloads pass the value through unchanged.
     */
    public void callScriptsFunction(String funcName, Vector3 value) {
        gameObject.callFunctionScripts(funcName, value.vector3, Core.engine, Core.eventListeners.core2Renderer.getContext());
    }

    public void callScriptsFunction(String funcName, Vector2 value) {
        gameObject.callFunctionScripts(funcName, value.vector2, Core.engine, Core.eventListeners.core2Renderer.getContext());
    }

    public void callScriptsFunction(String funcName, Quaternion value) {
        gameObject.callFunctionScripts(funcName, value.quaternion, Core.engine, Core.eventListeners.core2Renderer.getContext());
    }

    public void callScriptsFunction(String funcName, String value) {
        gameObject.callFunctionScripts(funcName, value, Core.engine, Core.eventListeners.core2Renderer.getContext());
    }

    public void callScriptsFunction(String funcName, PFile value) {
        gameObject.callFunctionScripts(funcName, value, Core.engine, Core.eventListeners.core2Renderer.getContext());
    }

    /**
     * Returns null when deserialization fails. Otherwise the copy is detached and placed at a
     * clone of this object's global position, facing this object's forward direction. Cloning
     * keeps the copy from moving when this object moves later.
     */
    public SpatialObject instantiate(PFile file) {
        GameObject go = GameObject.deserialize(Core.classExporter.loadJson(file.getFilePath(), Core.eventListeners.core2Renderer.getContext()));
        if (go != null) {
            if (go.transform == null)
                go.transform = new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform();

            // Clearing the parent stops any parent read from the file from linking the copy into
            // another hierarchy.
            go.parent = null;

            go.transform.position = gameObject.transform.getGlobalPosition().clone();
            go.transform.rotation = com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion.lookTo(gameObject.transform.forward());

            gameObject.Instantiate(go);

            return go.toJAVARuntime();
        } else {
            return null;
        }
    }

    /**
     * Uses a clone of the given position; the rotation still comes from this object's forward
     * direction.
     */
    public SpatialObject instantiate(PFile file, Vector3 position) {
        GameObject go = GameObject.deserialize(Core.classExporter.loadJson(file.getFilePath(), Core.eventListeners.core2Renderer.getContext()));
        if (go != null) {
            if (go.transform == null)
                go.transform = new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform();

            go.parent = null;

            go.transform.position = position.vector3.clone();
            go.transform.rotation = com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion.lookTo(gameObject.transform.forward());

            gameObject.Instantiate(go);

            return go.toJAVARuntime();
        } else {
            return null;
        }
    }

    /**
     * Position and rotation are both cloned from the arguments, while the scale read from the file
     * is kept.
     */
    public SpatialObject instantiate(PFile file, Vector3 position, Quaternion rotation) {
        GameObject go = GameObject.deserialize(Core.classExporter.loadJson(file.getFilePath(), Core.eventListeners.core2Renderer.getContext()));
        if (go != null) {
            if (go.transform == null)
                go.transform = new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform();

            go.parent = null;

            go.transform.position = position.vector3.clone();
            go.transform.rotation = rotation.quaternion.clone();

            gameObject.Instantiate(go);

            return go.toJAVARuntime();
        } else {
            return null;
        }
    }

    /**
     * Overrides position, rotation and scale, each cloned so the caller's values stay independent
     * of the copy.
     */
    public SpatialObject instantiate(PFile file, Vector3 position, Quaternion rotation, Vector3 scale) {
        GameObject go = GameObject.deserialize(Core.classExporter.loadJson(file.getFilePath(), Core.eventListeners.core2Renderer.getContext()));
        if (go != null) {
            if (go.transform == null)
                go.transform = new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform();

            go.parent = null;

            go.transform.position = position.vector3.clone();
            go.transform.rotation = rotation.quaternion.clone();
            go.transform.scale = scale.vector3.clone();

            gameObject.Instantiate(go);

            return go.toJAVARuntime();
        } else {
            return null;
        }
    }

    /**
     * Makes the copy a child of this object and copies this object's own transform position and
     * rotation. It uses transform.position, not the global position that instantiate(PFile) uses.
     */
    public SpatialObject instantiateHasChild(PFile file) {
        GameObject go = GameObject.deserialize(Core.classExporter.loadJson(file.getFilePath(), Core.eventListeners.core2Renderer.getContext()));
        if (go != null) {
            if (go.transform == null)
                go.transform = new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform();

            go.parent = gameObject;

            go.transform.position = gameObject.transform.position.clone();
            go.transform.rotation = gameObject.transform.rotation.clone();

            gameObject.Instantiate(go, gameObject);

            return go.toJAVARuntime();
        } else {
            return null;
        }
    }

    /**
     * Takes its pose and parent from the given wrapper but is still registered through this
     * object's Instantiate. A null parent throws NullPointerException.
     */
    public SpatialObject instantiateHasChild(PFile file, SpatialObject parent) {
        GameObject go = GameObject.deserialize(Core.classExporter.loadJson(file.getFilePath(), Core.eventListeners.core2Renderer.getContext()));
        if (go != null) {
            if (go.transform == null)
                go.transform = new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform();

            go.parent = parent.gameObject;

            go.transform.position = parent.gameObject.transform.position.clone();
            go.transform.rotation = parent.gameObject.transform.rotation.clone();

            gameObject.Instantiate(go, parent.gameObject);

            return go.toJAVARuntime();
        } else {
            return null;
        }
    }

    /**
     * Returns the first component whose title matches the tag, ignoring case. For example, tag
     * "rigidbody" matches the title "RigidBody". A non-Java component is converted to its runtime
     * wrapper; a Java component returns its runtimeComponent. Null is returned when nothing
     * matches.
     */
    public Component findComponent(String tag) {
        for (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component c : gameObject.getObjectComponents().getComponentsList()) {
            if (c != null && c.getTittle().equalsIgnoreCase(tag)) {
                if (c.getType() != com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component.Type.JavaComponent) {
                    return c.toJAVARuntime();
                } else {
                    try {
                        return ((JavaComponent) c).runtimeComponent;
                    } catch (Exception e) {

                    }
                }
            }
        }

        return null;
    }

    /**
     * Matches only Java components whose title equals the class's simple name, ignoring case, so
     * class Foo matches the title "foo". If runtimeComponent is not an instance of the class, cast
     * throws; the stack trace is printed and the search goes on.
     */
    public Component findComponent(Class classe) {
        for (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component c : gameObject.getObjectComponents().getComponentsList()) {
            if (c != null && c.getTittle().equalsIgnoreCase(classe.getSimpleName()) && c.getType() == com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component.Type.JavaComponent) {
                try {
                    return (Component) classe.cast(((JavaComponent) c).runtimeComponent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Removes the engine object that matches the wrapper's type: javaComponent for Java
     * components, component for all others.
     */
    public void removeComponent(Component c) {
        if (c.type == Component.Type.JavaComponent) {
            gameObject.getObjectComponents().removeComponent(c.javaComponent);
        } else {
            gameObject.getObjectComponents().removeComponent(c.component);
        }
    }

    public void addComponent(Component c) {
        if (c.type == Component.Type.JavaComponent) {
            gameObject.getObjectComponents().appendComponent(c.javaComponent);
        } else {
            gameObject.getObjectComponents().appendComponent(c.component);
        }
    }

    /**
     * Appends an engine component directly, without a runtime wrapper.
     */
    public void addComponent(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component c) {
        gameObject.getObjectComponents().appendComponent(c);
    }

    /**
     * Returns null for a root object, which has no parent.
     */
    public SpatialObject getParent() {
        if (gameObject.parent == null) {
            return null;
        }
        return gameObject.parent.toJAVARuntime();
    }

    public void removeParent() {
        gameObject.setParent(null);
    }

    /**
     * A null wrapper throws NullPointerException here; use removeParent to detach instead.
     */
    public void setParent(SpatialObject t) {
        gameObject.setParent(t.gameObject);
    }

    public SpatialObject findChildObject(String name) {
        GameObject go = gameObject.findChildObject(name);
        if (go != null) {
            return go.toJAVARuntime();
        }
        return null;
    }

    public SpatialObject getChildAt(int id) {
        GameObject go = gameObject.getChild(id);
        if (go != null) {
            return go.toJAVARuntime();
        } else {
            return null;
        }
    }

    /**
     * Returns the position among direct children only, or -1 when the object is not one of them.
     */
    public int getChildIndex(SpatialObject child) {
        List<GameObject> vec = gameObject.getChildren();
        if (vec.contains(child.gameObject)) {
            return vec.indexOf(child.gameObject);
        } else {
            return -1;
        }
    }

    /**
     * Builds a new list of wrappers and skips null entries. If the child list holds nulls,
     * positions in this list can differ from getChildAt indices.
     */
    public ArrayList getChildList() {
        List<GameObject> vec = gameObject.getChildren();
        ArrayList<SpatialObject> childs = new ArrayList<>();

        for (GameObject go : vec) {
            if (go != null)
                childs.add(go.toJAVARuntime());
        }

        return childs;
    }

    /**
     * Like instantiate, but static: it keeps the pose read from the file and queues the object on
     * the loaded scene, as the constructors do. Returns null when deserialization fails.
     */
    public static SpatialObject loadFile(PFile file) {
        GameObject go = GameObject.deserialize(Core.classExporter.loadJson(file.getFilePath(), Core.eventListeners.core2Renderer.getContext()));
        if (go != null) {
            if (go.transform == null)
                go.transform = new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform();

            go.parent = null;

            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(go, null));

            return go.toJAVARuntime();
        } else {
            return null;
        }
    }
}
