/*
 * Builds the editor's new-object menu and the static helpers that create scene objects.
 * workButtons binds each LinearLayout in fragment_new_object to a Callback whose onPressed calls
 * one of the creators. Most creators build a GameObject from a named Transform with chosen
 * components and add an InstantiateDic of the object and its parent (null for a root object) to
 * Core.worldController.loadedScene.toInstantiate. They then ask Core.eventListeners to select it;
 * the list-only overload instead just builds and returns the object. Exceptions are printed rather
 * than thrown, so a failed press leaves the menu usable.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.CreateNew;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIController;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIImage;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIJoystick;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.liteengine.Engines.Engine.VOS.World.WorldUtils;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CreateNewFragment extends Fragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_new_object, container, false);
        workButtons(view, getContext());

        return view;
    }

    /**
     * context is final so the anonymous callbacks can capture it; only the mesh, HPOP and terrain
     * creators use it, to resolve and create world files.
     */
    private void workButtons(View view, final Context context)
    {

        button(R.id.empty, new Callback()
        {
            @Override
            public void onPressed()
            {
                // Goes through createObject(name) and then createObject(name, new Vector3()): a
                // root object with no components.
                createObject("Empty");
            }
        }, view);

        button(R.id.square, new Callback()
        {
            @Override
            public void onPressed()
            {
                // Mesh primitives pass a model path and use the overload that places them at the
                // editor cursor with flat set to true. square and square90 share the name "Square"
                // and differ only in model file.
                createObject("Square", "Engine/Primitives/Models/square.obj", context);
            }
        }, view);

        button(R.id.square90, new Callback()
        {
            @Override
            public void onPressed()
            {
                createObject("Square", "Engine/Primitives/Models/square90.obj", context);
            }
        }, view);

        button(R.id.cube, new Callback()
        {
            @Override
            public void onPressed()
            {
                createObject("Cube", "Engine/Primitives/Models/cube.obj", context);
            }
        }, view);

        button(R.id.sphere, new Callback()
        {
            @Override
            public void onPressed()
            {
                createObject("Sphere", "Engine/Primitives/Models/sphere.obj", context);
            }
        }, view);

        button(R.id.cone, new Callback()
        {
            @Override
            public void onPressed()
            {
                createObject("Cone", "Engine/Primitives/Models/cone.obj", context);
            }
        }, view);

        button(R.id.cylinder, new Callback()
        {
            @Override
            public void onPressed()
            {
                createObject("Cylinder", "Engine/Primitives/Models/cylinder.obj", context);
            }
        }, view);

        button(R.id.circle, new Callback()
        {
            @Override
            public void onPressed()
            {
                createObject("Circle", "Engine/Primitives/Models/circle.obj", context);
            }
        }, view);

        button(R.id.torus, new Callback()
        {
            @Override
            public void onPressed()
            {
                createObject("Torus", "Engine/Primitives/Models/torus.obj", context);
            }
        }, view);

        button(R.id.ui, new Callback()
        {
            @Override
            public void onPressed()
            {
                // Not gated on a UI canvas: the controller becomes a root object holding a single
                // UIController.
                createObject("UI Controller", new UIController());
            }
        }, view);

        button(R.id.uitext, new Callback()
        {
            @Override
            public void onPressed()
            {
                // UI elements are created only while worldViewConfig.UICanvas is set; they become
                // its children, each with a UIRect listed before its element component.
                if (Core.editor.worldViewConfig.UICanvas != null)
                    createObject("UI Text", Core.editor.worldViewConfig.UICanvas, new LinkedList<Component>(Arrays.asList(new UIRect(), new UIText())));
                else
                {
                    // Any exception from building or showing the toast is printed instead of
                    // propagated, so the click handler returns normally.
                    try
                    {
                        Toast.makeText(getContext(), "Please enter UI Editor mode", Toast.LENGTH_SHORT).show();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        }, view);

        button(R.id.uiimage, new Callback()
        {
            @Override
            public void onPressed()
            {
                if (Core.editor.worldViewConfig.UICanvas != null)
                    createObject("UI Image", Core.editor.worldViewConfig.UICanvas, new LinkedList<Component>(Arrays.asList(new UIRect(), new UIImage())));
                else
                {
                    try
                    {
                        Toast.makeText(getContext(), "Please enter UI Editor mode", Toast.LENGTH_SHORT).show();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        }, view);
        button(R.id.uipb, new Callback()
        {
            @Override
            public void onPressed()
            {
                if (Core.editor.worldViewConfig.UICanvas != null)
                    createObject("UI ProgressBar", Core.editor.worldViewConfig.UICanvas, new LinkedList<Component>(Arrays.asList(new UIRect(), new UIProgressBar(100, 45))));
                else
                {
                    try
                    {
                        Toast.makeText(getContext(), "Please enter UI Editor mode", Toast.LENGTH_SHORT).show();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        }, view);
        button(R.id.uijoystick, new Callback() {
            @Override
            public void onPressed()
            {
                if (Core.editor.worldViewConfig.UICanvas != null)
                {
                    // The handle comes from the list-only overload, so it is neither queued nor
                    // selected and enters the scene only as a child of the joystick; null means
                    // that overload caught an exception.
                    GameObject handle = createObject("Handle", new LinkedList<Component>(Arrays.asList(new UIRect(1), new UIImage(), new UIAnchor(25, 25, 25, 25))));
                    if(handle != null)
                        handle.hasUIRect = true;

                    // The four-argument overload installs the handle list as children and points
                    // each child's parent at the joystick before queuing it under the canvas.
                    createObject("UI Joystick", Core.editor.worldViewConfig.UICanvas, new LinkedList<Component>(Arrays.asList(new UIRect(0), new UIJoystick(), new UIImage(new ColorINT(255, 150, 150, 150)))), new LinkedList<GameObject>(Collections.singletonList(handle)));

                }
                else
                {
                    try
                    {
                        Toast.makeText(getContext(), "Please enter UI Editor mode", Toast.LENGTH_SHORT).show();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }, view);
        button(R.id.sun, new Callback()
        {
            @Override
            public void onPressed()
            {
                // Lights start at (0, 10, 0); the sun and directional lights also get explicit
                // rotations, while point and spot lights keep the Transform's default rotation.
                createObject("Sun light", new Vector3(0, 10, 0), new Quaternion(0.793, 0.609, 0, 0), new Light(Light.Type.Sun, 0.9f));
            }
        }, view);

        button(R.id.pointl, new Callback()
        {
            @Override
            public void onPressed()
            {
                createObject("Point light", new Vector3(0, 10, 0), new Light(Light.Type.Point, 1f, 10));
            }
        }, view);

        button(R.id.direcl, new Callback()
        {
            @Override
            public void onPressed()
            {
                createObject("Directional light", new Vector3(0, 10, 0), new Quaternion(0.707, 0.707, 0, 0), new Light(Light.Type.Directional, 0.9f));
            }
        }, view);

        button(R.id.spotl, new Callback()
        {
            @Override
            public void onPressed()
            {
                createObject("Spot light", new Vector3(0, 10, 0), new Light(Light.Type.Spot, 1f, 0, 10));
            }
        }, view);
        button(R.id.camera, new Callback()
        {
            @Override
            public void onPressed()
            {
                // The camera starts at (0, 2, 0) with only a Camera component.
                createObject("Camera", new Vector3(0, 2, 0), new Camera());
            }
        }, view);

        button(R.id.hpop, new Callback()
        {
            @Override
            public void onPressed()
            {
                // HPOP and terrain are placed at the origin, not at the editor cursor, even though
                // their creators name the parameter cursorPosition.
                createHPOP("HPOP", new Vector3(0, 0, 0), context);
            }
        }, view);
        button(R.id.terrain, new Callback()
        {
            @Override
            public void onPressed()
            {
                createTerrain("Terrain", new Vector3(0, 0, 0), context);
            }
        }, view);
    }

    /**
     * Does nothing when the root view or callback is null, or when the id finds no view, so an
     * absent layout entry just leaves no handler.
     */
    private void button(int ID, Callback callback, View where)
    {
        if (where == null)
            return;
        if (callback == null)
            return;
        // Final copy so the anonymous listener can capture it.
        final Callback finalCall = callback;

        LinearLayout linearLayout = (LinearLayout) where.findViewById(ID);
        if (linearLayout != null)
            linearLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (finalCall != null)
                        finalCall.onPressed();
                }
            });
    }


    /**
     * Only builds the object; the caller must attach or queue it. Returns null when construction
     * throws.
     */
    public static GameObject createObject(String name, List<Component> inputComponent)
    {
        try
        {
            // Transform(name) alone leaves position and rotation at the Transform's defaults.
            GameObject gameObject = new GameObject(new Transform(name));
            gameObject.getObjectComponents().getComponentsList().addAll(inputComponent);
            return gameObject;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Queues under ObjParent, which may be null for a root object, and selects the new object;
     * nothing is returned.
     */
    public static void createObject(String name, GameObject ObjParent, List<Component> inputComponent)
    {
        try
        {
            GameObject gameObject = new GameObject(new Transform(name));
            gameObject.getObjectComponents().getComponentsList().addAll(inputComponent);
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(gameObject, ObjParent));
            Core.eventListeners.selectGameObject(gameObject);
            return;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void createObject(String name, GameObject ObjParent, List<Component> inputComponent, List<GameObject> child)
    {
        try
        {
            GameObject gameObject = new GameObject(new Transform(name));
            gameObject.getObjectComponents().getComponentsList().addAll(inputComponent);
            // Children are linked both ways, in the parent's list and in each child's parent
            // field; only the parent goes into toInstantiate here, not the children on their own.
            gameObject.setChildren(child);

            for (GameObject object : gameObject.getChildren())
                object.parent = gameObject;

            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(gameObject, ObjParent));
            Core.eventListeners.selectGameObject(gameObject);
            return;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Root object with one component; returns it so callers can adjust it, or null when a step
     * throws. Selection runs after queuing, so a throw from selectGameObject still leaves the
     * object queued.
     */
    public static GameObject createObject(String name, Component component)
    {
        try
        {
            GameObject gameObject = new GameObject(new Transform(name));
            gameObject.getObjectComponents().getComponentsList().add(component);
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(gameObject, null));
            Core.eventListeners.selectGameObject(gameObject);
            return gameObject;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static void createObject(String name, Vector3 position, Component component)
    {
        try
        {
            // Like the single-component creator, but with an explicit starting position and no
            // return value.
            GameObject gameObject = new GameObject(new Transform(name, position));
            gameObject.getObjectComponents().getComponentsList().add(component);

            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(gameObject, null));
            Core.eventListeners.selectGameObject(gameObject);
        } catch (Exception ignore)
        {
            ignore.printStackTrace();
        }
    }

    public static void createObject(String name, Vector3 position, Quaternion rotation, Component component)
    {
        try
        {
            // Adds a starting rotation as well as a position.
            GameObject gameObject = new GameObject(new Transform(name, position, rotation));
            gameObject.getObjectComponents().getComponentsList().add(component);

            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(gameObject, null));
            Core.eventListeners.selectGameObject(gameObject);
        } catch (Exception ignore)
        {
            ignore.printStackTrace();
        }
    }

    public static void createObject(String name)
    {
        // Uses a default-constructed Vector3 as the position.
        createObject(name, new Vector3());
    }

    public static void createObject(String name, Vector3 position)
    {
        try
        {
            GameObject gameObject = new GameObject(new Transform(name, position));

            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(gameObject, null));
            Core.eventListeners.selectGameObject(gameObject);
        } catch (Exception ignore)
        {
            ignore.printStackTrace();
        }
    }

    public static void createObject(String name, String mesh, Context context)
    {

        Vector3 cursorPosition;
        try
        {
            // Reads the editor cursor position through clone(); if any step of that chain throws,
            // the object falls back to a default Vector3. flat is passed as true.
            cursorPosition = Core.editor.worldViewConfig.cursorPosition.clone();
        } catch (Exception ig)
        {
            cursorPosition = new Vector3();
            ig.printStackTrace();
        }
        createObject(name, cursorPosition, mesh, true, context);
    }

    public static void createObject(String name, String mesh, Boolean flat, Context context)
    {
        Vector3 cursorPosition;
        try
        {
            // Same cursor lookup, but the caller chooses the flat flag handed on to the mesh
            // renderer.
            cursorPosition = Core.editor.worldViewConfig.cursorPosition.clone();
        } catch (Exception ig)
        {
            cursorPosition = new Vector3();
            ig.printStackTrace();
        }
        createObject(name, cursorPosition, mesh, flat, context);
    }

    public static void createObject(String name, Vector3 cursorPosition, String scheduledMeshF, Boolean scheduledMeshFFA, Context context)
    {
        try
        {
            // The world meta string locates where the material is created. The material must exist
            // first because its file name is a ModelRenderer constructor argument.
            String Meta = WorldUtils.getWorldMeta();

            String defaultMaterial = WorldUtils.getDefaultMaterialName(Meta, context);
            String materialFile = WorldUtils.createMaterial(defaultMaterial, Meta, context);
            ModelRenderer modelRenderer = new ModelRenderer(scheduledMeshF, scheduledMeshFFA, materialFile);
            modelRenderer.reload();
            // After reload, scheduledMeshF and scheduledMeshFFA are assigned again with the same
            // mesh path and flag given to the constructor.
            modelRenderer.scheduledMeshF = scheduledMeshF;
            modelRenderer.scheduledMeshFFA = scheduledMeshFFA;

            // The renderer is given through the GameObject constructor rather than added to the
            // components list.
            GameObject obj = new GameObject(new Transform(name, cursorPosition), modelRenderer);
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(obj, null));
            Core.eventListeners.selectGameObject(obj);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static GameObject createHPOP(String name, Vector3 cursorPosition, Context context)
    {
        try
        {
            String Meta = WorldUtils.getWorldMeta();
            // A default HPOP name is taken from the world meta, a file is created for it, and the
            // resulting path is stored in the HPOP component.
            String defaultHPOP = WorldUtils.getDefaultHPOPName(Meta, context);
            String HPOPFile = WorldUtils.createHPOP(defaultHPOP, Meta, context);

            GameObject obj = new GameObject(new Transform(name, cursorPosition));
            // Marked static, as terrain objects are too.
            obj.transform.staticTransform = true;
            obj.getObjectComponents().getComponentsList().add(new HPOP(HPOPFile));

            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(obj, null));
            Core.eventListeners.selectGameObject(obj);

            return obj;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static GameObject createTerrain(String name, Vector3 cursorPosition, Context context)
    {
        try
        {
            String Meta = WorldUtils.getWorldMeta();

            // Terrain needs two files: the raw terrain file, then a material named from
            // StringUtils.getFileName(rawFile, true) followed by " Material.mat", created under
            // Meta plus "/Terrain".
            String defaultTerrain = WorldUtils.getDefaultTerrainName(Meta, context);
            String rawFile = WorldUtils.createTerrain(defaultTerrain, Meta, context);
            String materialFile = WorldUtils.createMaterial(StringUtils.getFileName(rawFile, true) + " Material.mat", Meta + "/Terrain", context);

            GameObject obj = new GameObject(new Transform(name, cursorPosition));
            obj.transform.staticTransform = true;
            obj.getObjectComponents().getComponentsList().add(new Terrain(rawFile, materialFile));

            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(obj, null));
            Core.eventListeners.selectGameObject(obj);

            return obj;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static void createObject(String name, GameObject parent)
    {
        try
        {
            // Empty object with default Transform values, queued as a child of parent and
            // selected.
            GameObject gameObject = new GameObject(new Transform(name));

            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(gameObject, parent));
            Core.eventListeners.selectGameObject(gameObject);
        } catch (Exception ignore)
        {
            ignore.printStackTrace();
        }
    }
}
