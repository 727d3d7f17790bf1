/*
 * Models a scene object as a tree. Each node holds a transform, child objects, components, a
 * physics controller and node scripts, and most operations recurse down the children. serialize
 * lets Gson write the exposed fields, then appends components, physics and children in their own
 * saved forms. deserialize reverses this, rebuilding parent links and folding legacy child lists
 * into the current ones. Scene changes are queued on the loaded scene rather than applied at once.
 * Scripts reach an object through a static member table and a GameObject() constructor. Events
 * arrive through callFunctionJava for Java components and callFunctionScripts for node scripts.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Components.JCompiller.Interface;
import com.valrerix.liteengine.Core.Components.JCompiller.JavaJar;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Moves;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import JAVARuntime.PFile;
import JAVARuntime.SpatialObject;

/**
 * An object of a scene: a transform, child objects, components, a physics controller and node
 * scripts. Changes to the scene's lists (Instantiate, Destroy, setParent) are queued on the loaded
 * scene and applied at the start of the next frame.
 */
public class GameObject implements Serializable {

    /**
     * Filled by getConstructors with the single GameObject() constructor.
     */
    public static List<CD> constructors;
    /**
     * Member table built by initInterpreteList: transform, enabled, name, physics and destroy().
     */
    public static CD[] dictionary;

    @Expose
    public Transform transform;
    @Expose
    public boolean enabled = true;
    @Expose
    public boolean dontDestroyOnLoad;
    /**
     * When a copy is deserialized this is replaced by a new GUID that keeps only the duplicable
     * id.
     */
    @Expose
    private GUID guid = new GUID();
    @Expose
    private Editor editor = new Editor();
    @Expose
    private ObjectScripts objectScripts = new ObjectScripts();
    /**
     * Legacy (V1) data: components and children saved directly by Gson. They are upgraded and
     * moved into the current lists after loading.
     */
    @Expose
    private List<com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1.Component> components;
    /**
     * Legacy child list. It is set to null once adoptLegacyChildren has moved its entries into
     * children, so they are adopted only once.
     */
    @Expose
    private List<GameObject> childrens;

    /**
     * The object whose child list holds this one; null for a root.
     */
    public transient GameObject parent;
    /**
     * The root above this object, set on every update.
     */
    public transient GameObject masterParent;
    /**
     * Physics helper objects (terrain chunks) point at the object that lasers should report.
     */
    public transient GameObject attachedTo;
    public transient boolean hasUIRect;

    // Made with the object (Gson too uses the constructor), as two threads may read them at once.
    private transient List<GameObject> children = Collections.synchronizedList(new ArrayList<GameObject>());
    /**
     * Transient like children. deserialize rebuilds it from the serializedComponents key, not
     * Gson.
     */
    private transient ObjectComponents objectComponents = new ObjectComponents();
    private transient ObjectPhysics objectPhysics = new ObjectPhysics();
    /**
     * garbage lets turnGarbage run only once. editorObject is set by setEditor and passed to
     * children in reload.
     */
    private transient boolean garbage, editorObject;
    private transient SpatialObject run;

    /**
     * For Gson, so the field defaults apply to loaded objects as well.
     */
    private GameObject() {
    }

    public GameObject(Transform transform) {
        // The GUID, editor state, scripts and empty lists come from the field initialisers.
        this.transform = transform;
    }

    public GameObject(Transform transform, Component component) {
        this.transform = transform;
        // The component goes into the list of the freshly made ObjectComponents.
        getObjectComponents().appendComponent(component);
    }

    public GameObject(Transform transform, Component component, GUID guid) {
        this(transform, component);
        // Replaces the GUID made by the field initialiser with the given one.
        this.guid = guid;
    }

    //region hierarchy

    public List<GameObject> getChildren() {
        // Recreated when null, so this getter never returns null.
        if (children == null) children = Collections.synchronizedList(new ArrayList<GameObject>());
        return children;
    }

    public void setChildren(List<GameObject> children) {
        // Replaces the list outright. The parent links of its entries are not updated here.
        this.children = children;
    }

    /**
     * Null when the index is out of range.
     */
    public GameObject getChild(int index) {
        List<GameObject> list = getChildren();
        // Checks both bounds, so a negative index or an index equal to the size returns null
        // instead of throwing.
        if (index < 0 || index >= list.size()) return null;
        return list.get(index);
    }

    /**
     * Depth-first search of the subtree, each child before its own children; null when no
     * descendant has that name.
     */
    public GameObject findChildObject(String name) {
        // Iterates a snapshot, so the live list can change during the search. Null entries and
        // entries without a transform are skipped. name must not be null, because name.equals is
        // called on it.
        for (GameObject child : new ArrayList<>(getChildren())) {
            if (child == null || child.transform == null) continue;
            if (name.equals(child.transform.name)) return child;
            GameObject found = child.findChildObject(name);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Queues a move under newParent, or to the root list for null, on the loaded scene.
     */
    public void setParent(GameObject newParent) {
        // Nothing moves now; the move waits in the scene's moves list.
        Core.worldController.loadedScene.moves.add(new Moves(this, newParent));
    }

    /**
     * Queues go for the loaded scene as a root object.
     */
    public void Instantiate(GameObject go) {
        // The null parent in the InstantiateDic marks a root object.
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(go, null));
    }

    public void Instantiate(GameObject go, GameObject parent) {
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(go, parent));
    }

    /**
     * Queues this object's removal; it is taken out of the scene and disposed next frame.
     */
    public void Destroy() {
        // Removals share the toInstantiate queue with additions; this one uses the one-argument
        // InstantiateDic.
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(this));
    }

    //endregion
    //region parts

    public ObjectComponents getObjectComponents() {
        // Recreated when null, like the other part getters.
        if (objectComponents == null) objectComponents = new ObjectComponents();
        return objectComponents;
    }

    public ObjectPhysics getObjectPhysics() {
        if (objectPhysics == null) objectPhysics = new ObjectPhysics();
        return objectPhysics;
    }

    public void setObjectPhysics(ObjectPhysics objectPhysics) {
        this.objectPhysics = objectPhysics;
    }

    public ObjectScripts getObjectScripts() {
        if (objectScripts == null) objectScripts = new ObjectScripts();
        return objectScripts;
    }

    public void setObjectScripts(ObjectScripts objectScripts) {
        this.objectScripts = objectScripts;
    }

    public Editor getEditor() {
        if (editor == null) editor = new Editor();
        return editor;
    }

    /**
     * Marks this object and, on reload, its subtree as part of the editor's own scene.
     */
    public void setEditor(boolean editorObject) {
        // Only this flag changes now; children take it on in reload.
        this.editorObject = editorObject;
    }

    public boolean isEditorObject() {
        return editorObject;
    }

    public GUID getGuid() {
        if (guid == null) guid = new GUID();
        return guid;
    }

    public List<com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1.Component> getDeprecatedComponents() {
        return components;
    }

    public void setDeprecatedComponents(List<com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1.Component> components) {
        this.components = components;
    }

    //endregion
    //region life cycle

    /**
     * Binds every component to this object and reloads it, then does the same for each child,
     * whose parent link is set to this object.
     */
    public void reload(Context context, boolean isProjectLoad) {
        // Works on a copy of the list, so a component's reload may add or remove components
        // without breaking the loop.
        for (Component c : new ArrayList<>(getObjectComponents().getComponentsList())) {
            if (c != null) {
                c.gameObject = this;
                c.reload();
            }
        }
        for (GameObject child : new ArrayList<>(getChildren())) {
            if (child != null) {
                // parent is transient, so reload restores it after loading. editorObject is only
                // ever passed down as true and never cleared here.
                child.parent = this;
                if (editorObject) child.editorObject = true;
                child.reload(context, isProjectLoad);
            }
        }
    }

    public void reloadFilesPaths(BuildDictionary buildDictionary) {
        // Walks the live lists rather than copies, so they must not change during this call.
        for (Component c : getObjectComponents().getComponentsList()) {
            if (c != null) c.reloadFilesPaths(buildDictionary);
        }
        for (GameObject child : getChildren()) {
            if (child != null) child.reloadFilesPaths(buildDictionary);
        }
    }

    /**
     * Disposes the subtree, the components and the physics body. Afterwards the object has no
     * transform and counts as garbage.
     */
    public void turnGarbage(Engine engine, Context context) {
        // A second call returns at once, so an object reached twice is disposed only once.
        if (garbage) return;
        garbage = true;

        for (GameObject child : new ArrayList<>(getChildren())) {
            if (child != null) child.turnGarbage(engine, context);
        }
        // Children are disposed through a copy, then the live list is emptied.
        getChildren().clear();

        getObjectComponents().turnGarbage(engine, context);
        getObjectPhysics().turnGarbage(engine, context);

        if (transform != null) transform.TurnGarbage();
        // From here on transform is null, so code that reads transform from a garbage object must
        // check for it.
        transform = null;
        parent = null;
        masterParent = null;
        attachedTo = null;
    }

    public boolean isGarbage() {
        return garbage;
    }

    //endregion
    //region save and load

    /**
     * The exposed fields through Gson, plus the components, the physics controller and the
     * children, each in its own saved form.
     */
    public JsonElement serialize(Context context) {
        // Starts from Gson's tree of this object, then adds three keys that deserialize reads
        // back.
        JsonObject object = Core.classExporter.getBuilder().toJsonTree(this).getAsJsonObject();

        JsonArray componentsArray = new JsonArray();
        for (Component c : new ArrayList<>(getObjectComponents().getComponentsList())) {
            if (c != null) {
                JsonElement e = c.serialize(context);
                // A component whose serialize returns null is left out of the array.
                if (e != null) componentsArray.add(e);
            }
        }
        object.add("serializedComponents", componentsArray);

        JsonElement physics = getObjectPhysics().serialize();
        // The physics key is written only when the controller gives a saved form.
        if (physics != null) object.add("serializedPhysics", physics);

        JsonArray childrenArray = new JsonArray();
        for (GameObject child : new ArrayList<>(getChildren())) {
            // Each child is serialized recursively, so the whole subtree ends up in one JSON
            // object.
            if (child != null) childrenArray.add(child.serialize(context));
        }
        object.add("serializedChildren", childrenArray);
        return object;
    }

    /**
     * Loads a copy as a new object: it gets a new single GUID, and keeps the duplicable one.
     */
    public static GameObject deserialize(String data) {
        return deserialize(data, false);
    }

    /**
     * keepSingleGUID keeps the saved single GUID, as a scene load does; a copy or prefab needs a
     * new one to stay unique in the scene.
     */
    public static GameObject deserialize(String data, boolean keepSingleGUID) {
        Gson gson = Core.classExporter.getBuilder();
        // Gson fills the exposed fields, including the legacy components and childrens. Transient
        // lists start empty from the field initialisers.
        GameObject go = gson.fromJson(data, GameObject.class);
        if (go == null) return null;

        // Only the single id is renewed. For example, a copy of an object with single id S1 and
        // duplicable id D1 gets a fresh single id and keeps D1.
        if (!keepSingleGUID)
            go.guid = new GUID(go.getGuid().getDUPLICABLE_GUID());

        // The data is parsed a second time to read the keys that Gson does not map to fields. It
        // must be a JSON object, or getAsJsonObject throws.
        JsonObject object = JsonParser.parseString(data).getAsJsonObject();

        if (object.has("serializedComponents")) {
            for (JsonElement e : object.getAsJsonArray("serializedComponents")) {
                Component c = Component.deserialize(e.toString());
                // A component that fails to deserialize comes back null and is skipped.
                if (c != null) go.getObjectComponents().appendComponent(c);
            }
        }

        if (object.has("serializedPhysics"))
            go.objectPhysics = ObjectPhysics.deserialize(object.get("serializedPhysics"));

        if (object.has("serializedChildren")) {
            for (JsonElement e : object.getAsJsonArray("serializedChildren")) {
                // Children are rebuilt recursively with the same keepSingleGUID. Each gets its
                // parent link here, because that link is not saved.
                GameObject child = deserialize(e.toString(), keepSingleGUID);
                if (child != null) {
                    child.parent = go;
                    go.getChildren().add(child);
                }
            }
        }

        // Legacy children are appended after the serialized ones.
        adoptLegacyChildren(go, keepSingleGUID);
        return go;
    }

    /**
     * Moves the legacy child lists of the subtree into the current ones.
     */
    private static void adoptLegacyChildren(GameObject go, boolean keepSingleGUID) {
        if (go.childrens == null) return;
        for (GameObject child : go.childrens) {
            if (child != null) {
                // Legacy children get the same GUID treatment as serialized ones.
                if (!keepSingleGUID)
                    child.guid = new GUID(child.getGuid().getDUPLICABLE_GUID());
                child.parent = go;
                go.getChildren().add(child);
                // Recurses into each adopted child, whose own legacy list Gson also filled.
                adoptLegacyChildren(child, keepSingleGUID);
            }
        }
        go.childrens = null;
    }

    /**
     * A deep copy through the saved form, with new single GUIDs; null if the copy fails.
     */
    public GameObject clone(Engine engine, Context context) {
        try {
            // Round trip through JSON with keepSingleGUID false. Any exception on the way is
            // printed and gives null.
            return deserialize(serialize(context).toString(), false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //endregion
    //region script calls

    /**
     * Calls the public method funcName on every Java component of this object, with object as
     * its one argument, or with none when object is null.
     */
    public void callFunctionJava(String funcName, Object object, Engine engine, Context context) {
        // A snapshot of the components, so a called method may change the list.
        for (Component c : new ArrayList<>(getObjectComponents().getComponentsList())) {
            if (!(c instanceof JavaComponent)) continue;
            final Object target = ((JavaComponent) c).runtimeComponent;
            if (target == null) continue;
            // getMethods lists only public methods, inherited ones included, so non-public methods
            // are never found.
            for (final Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(funcName)) continue;
                final Object[] args;
                // A null object matches only a method with no parameters. A non-null object
                // matches only a one-parameter method whose type accepts it.
                if (object == null && m.getParameterTypes().length == 0) {
                    args = new Object[0];
                } else if (object != null && m.getParameterTypes().length == 1 && isAssignable(m.getParameterTypes()[0], object)) {
                    args = new Object[]{object};
                } else {
                    continue;
                }
                JavaJar.execute(new Interface() {
                    @Override
                    public void run() {
                        try {
                            // The method runs through JavaJar.execute rather than directly.
                            m.invoke(target, args);
                        } catch (Exception e) {
                            // Any failure, including an exception thrown inside the invoked method
                            // (which arrives wrapped in InvocationTargetException), is rethrown as
                            // a RuntimeException.
                            throw new RuntimeException(e);
                        }
                    }
                });
                // Only the first matching method per component is called, even if other overloads
                // would match.
                break;
            }
        }
    }

    private static boolean isAssignable(Class<?> type, Object value) {
        // Boxed arguments are matched to primitive parameters by hand, because isInstance is false
        // for primitive classes. For example, a Float fits float, but an Integer fits neither
        // float nor long.
        if (type.isInstance(value)) return true;
        if (!type.isPrimitive()) return false;
        return (type == float.class && value instanceof Float) || (type == int.class && value instanceof Integer)
                || (type == boolean.class && value instanceof Boolean) || (type == double.class && value instanceof Double)
                || (type == long.class && value instanceof Long);
    }

    public void callFunctionScripts(String funcName, Engine engine, Context context) {
        // No argument: each function runs with an empty list.
        runScriptFunctions(funcName, null, engine);
    }

    public void callFunctionScripts(String funcName, float value, Engine engine, Context context) {
        runScriptFunctions(funcName, new Variable("", value), engine);
    }

    public void callFunctionScripts(String funcName, int value, Engine engine, Context context) {
        runScriptFunctions(funcName, new Variable("", value), engine);
    }

    public void callFunctionScripts(String funcName, boolean value, Engine engine, Context context) {
        runScriptFunctions(funcName, new Variable("", value), engine);
    }

    public void callFunctionScripts(String funcName, Vector3 value, Engine engine, Context context) {
        runScriptFunctions(funcName, new Variable("", value), engine);
    }

    public void callFunctionScripts(String funcName, Vector2 value, Engine engine, Context context) {
        runScriptFunctions(funcName, new Variable("", value), engine);
    }

    public void callFunctionScripts(String funcName, Quaternion value, Engine engine, Context context) {
        runScriptFunctions(funcName, new Variable("", value), engine);
    }

    public void callFunctionScripts(String funcName, String value, Engine engine, Context context) {
        // The type is given explicitly for strings, unlike the overloads above.
        runScriptFunctions(funcName, new Variable("", value, Variable.Type.String), engine);
    }

    public void callFunctionScripts(String funcName, PFile value, Engine engine, Context context) {
        // value must not be null, because its path is read here; the file reaches scripts as that
        // path with type File.
        runScriptFunctions(funcName, new Variable("", value.getFilePath(), Variable.Type.File), engine);
    }

    /**
     * Runs every node-script function of this object with that name, each with the one argument.
     */
    private void runScriptFunctions(String funcName, Variable argument, Engine engine) {
        // Functions are looked up on every call, and each FuncSearch found is run in the order it
        // was returned.
        for (FuncSearch search : ObjectUtils.searchFunctions(this, funcName)) {
            List<Variable> args = new LinkedList<>();
            // A fresh list is made for each function, but the one argument Variable is shared by
            // all of them.
            if (argument != null) args.add(argument);
            search.function.run(args, getObjectScripts(), engine);
        }
    }

    //endregion

    public SpatialObject toJAVARuntime() {
        // Made once and cached, because run is never reset; the runtime always gets the same
        // wrapper for this object.
        if (run == null) run = new SpatialObject(this);
        return run;
    }

    //region node-script table

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        list.add(new CD("transform", Variable.Type.Transform, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                // The getters also check thiz.type, while the setters below check only that
                // gameObject_value is set.
                if (thiz != null && thiz.type == Variable.Type.GameObject && thiz.gameObject_value != null)
                    return new Variable("_nv", thiz.gameObject_value.transform);
                Core.console.LogError("Trying to get transform on a null GameObject");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                // transform is read-only for scripts.
                Core.console.LogError("GameObject transform can't be replaced");
            }
        }));

        list.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                if (thiz != null && thiz.type == Variable.Type.GameObject && thiz.gameObject_value != null)
                    return new Variable("_nv", Boolean.valueOf(thiz.gameObject_value.enabled));
                Core.console.LogError("Trying to get enabled on a null GameObject");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                // booolean_value is boxed, so a null value is refused before it is unboxed.
                if (thiz != null && thiz.gameObject_value != null && value != null && value.type == Variable.Type.Boolean && value.booolean_value != null) {
                    thiz.gameObject_value.enabled = value.booolean_value;
                } else {
                    Core.console.LogError("Trying to set enabled on a null GameObject or with a variable that is not Boolean");
                }
            }
        }));

        list.add(new CD("name", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                // Needs a transform as well, which a garbage object no longer has.
                if (thiz != null && thiz.type == Variable.Type.GameObject && thiz.gameObject_value != null && thiz.gameObject_value.transform != null)
                    return new Variable("_nv", thiz.gameObject_value.transform.name, Variable.Type.String);
                Core.console.LogError("Trying to get name on a null GameObject");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                if (thiz != null && thiz.gameObject_value != null && thiz.gameObject_value.transform != null && value != null && value.type == Variable.Type.String) {
                    thiz.gameObject_value.transform.name = value.str_value;
                } else {
                    Core.console.LogError("Trying to set name on a null GameObject or with a variable that is not String");
                }
            }
        }));

        list.add(new CD("physics", Variable.Type.ObjectPhysics, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                // getObjectPhysics creates the controller when it is missing, so a non-null object
                // never yields a null controller here.
                if (thiz != null && thiz.type == Variable.Type.GameObject && thiz.gameObject_value != null)
                    return new Variable("_nv", thiz.gameObject_value.getObjectPhysics());
                Core.console.LogError("Trying to get physics on a null GameObject");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                Core.console.LogError("GameObject physics can't be replaced");
            }
        }));

        list.add(new CD(new Caller("destroy()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // The parent is the object the call is made on.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.GameObject && pl.getParent().gameObject_value != null) {
                    // Returns true whenever the object was non-null.
                    ObjectUtils.destroy(pl.getParent().gameObject_value);
                    return new Variable("", true);
                }
                Core.console.LogError("NS Error: destroy() called on a null GameObject");
                return null;
            }
        }, 0, Variable.Type.Boolean)));

        dictionary = new CD[list.size()];
        // The array already has the list's size, so toArray fills that array.
        dictionary = list.toArray(dictionary);

        // Builds the constructor list as well, so one call sets up both tables.
        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("GameObject()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Answers only a "new" expression; the object is queued on the loaded scene.
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.New) return null;
                // The new object is named GameObject and has no components.
                GameObject go = new GameObject(new Transform("GameObject"));
                // Queued as a root object, yet the script gets the object back at once, before the
                // scene applies the queue.
                Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(go, null));
                return new Variable("", go);
            }
        }, 0, Variable.Type.GameObject)));
    }

    //endregion
}
