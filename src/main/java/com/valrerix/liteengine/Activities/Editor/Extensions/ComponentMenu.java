/*
 * Builds the editor's popup for adding things to the game object selected in the inspector, then
 * turns the chosen entry into a component, a script or a Java component on that object. The menu
 * comes from four sources, in this order: a "Paste copied" entry when the inspector holds a copied
 * component, an "Add Script" entry, submenus for the Java components the Java compiler lists once
 * its libraries are installed, and the entries inflated from the component_menu resource. Clicks
 * are sorted first by group id and then by exact item title. The script, paste and built-in
 * component branches then post an inspector refresh. All state read and written lives in Core's
 * shared editor, engine and compiler objects, and the selected object is read when an item is
 * clicked, not when the menu is built.
 */
package com.valrerix.liteengine.Activities.Editor.Extensions;

import JAVARuntime.Color;

import android.content.Context;
import android.os.Handler;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrerix.liteengine.Core.Components.JCompiller.AttachmentListener;
import com.valrerix.liteengine.Core.Components.JCompiller.ListedComponent;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.MagicScript.MSCompiled;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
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
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FileSelectorUtil.FileSelector;
import com.valrerix.liteengine.Utils.FileSelectorUtil.SelectorInterface;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;
import com.valrerix.liteengine.Utils.StringUtils;

/**
 * Construct it with a context and an anchor view, then call show each time the menu should appear.
 * Each call builds a fresh PopupMenu, so the paste entry and the Java component listing reflect
 * the state at that moment.
 */
public class ComponentMenu {

    /**
     * Used to create the popup, show toasts, open the file selector, load script JSON and clone
     * pasted components. The callbacks read this field when they run, not when they are created.
     */
    Context context;
    /**
     * View the popup is attached to and positioned against.
     */
    private View anchor;

    /**
     * Stores both values without checks. Nothing is built until show is called.
     */
    public ComponentMenu(Context context, View anchor){
        this.context = context;
        this.anchor = anchor;
    }

    /**
     * Fills the menu, installs one click listener that handles every entry, and displays the
     * popup. It returns nothing; all edits to the scene happen later, inside the listener.
     */
    public void show(){
        PopupMenu popupMenu = new PopupMenu(this.context, anchor);

        // The entry is listed only while a copied component exists. The click branch checks the
        // field again, because it can change between showing the menu and clicking.
        if(Core.editor.inspectorConfig.copiedComponent != null){
            popupMenu.getMenu().add("Paste copied");
        }
        // Added unconditionally. Whether an object is selected is checked only when the entry is
        // clicked.
        popupMenu.getMenu().add("Add Script");

        // Java components are listed only when the compiler reports its libraries installed.
        // Otherwise the "Java components" submenu is never created and no item uses the Java group
        // id.
        if(Core.jCompiller.librariesInstalled) {
            SubMenu subMenu = popupMenu.getMenu().addSubMenu("Java components");

            // Each listed component's url is a slash-separated menu path: its last segment becomes
            // the item title and any segments before it become submenus. Every Java item uses
            // group id 9794 and the same item id, so the click listener can tell these items from
            // built-in entries only by group and can tell them apart only by title.
            for (ListedComponent jva : Core.jCompiller.getComponents()) {
                String path = jva.url;
                Color color = jva.color == null ? new Color(231, 76, 60) : jva.color;

                // A path with no slash goes straight into the "Java components" submenu, in the
                // else branch below.
                if(path.contains("/")){
                    /*
                     * Split the path into sub Component
                     */
                    String[] split = path.split("/");
                    // String.split drops trailing empty strings, so "a/" gives one segment, "/a"
                    // gives two (the first is empty) and "/" gives none. Three or more segments
                    // build nested submenus. Exactly two put one item in a root-level submenu
                    // named after the first segment. One segment goes into "Java components". Zero
                    // segments only print a message and add nothing.
                    if(split.length >= 3){

                        //SubMenuLevel 1
                        //ex: Shop, NPC (this is the lvl1) / Flowers, NPCAI (this is the lvl2) / IndianNPC (the file)
                        SubMenu subMenuSlvl1 = popupMenu.getMenu().addSubMenu(split[0]);

                        //SubMenuLevel2
                        SubMenu subMenuSlvl2 = null;

                        // Trace for "Shop/NPCAI/IndianNPC": at i=1 the NPCAI submenu is created
                        // under Shop, and at i=2 IndianNPC is added as an item under NPCAI. A
                        // fourth segment nests one level deeper, because each folder submenu is
                        // added under the previous one. The Shop submenu goes on the popup's root
                        // menu, not inside "Java components".
                        for (int i = 1; i < split.length; i++) {
                            // Read before this step's folder is created, so at the last segment it
                            // holds the deepest folder made so far, which is where the item
                            // belongs.
                            SubMenu current = subMenuSlvl2 == null ? subMenuSlvl1 : subMenuSlvl2;
                            String name = split[i];
                            // Every segment except the last is a folder; the last one is the
                            // component.
                            if(i < split.length - 1) {
                                //Is a Folder
                                subMenuSlvl2 = subMenuSlvl2 == null ? subMenuSlvl1.addSubMenu(name) : subMenuSlvl2.addSubMenu(name);
                            }else{
                                //Is a File
                                current.add(9794, 86487, 0, name);
                            }
                        }
                    }else if(split.length == 2){
                        //SubFolder unique Lvl1
                        popupMenu.getMenu().addSubMenu(split[0]).add(9794, 86487, 0, split[1]);
                    }else if(split.length == 1){
                        //OK, On the main sub menu with no lvl's :]
                        subMenu.add(9794, 86487, 0, split[0]);
                    }else{
                        //No path segments
                        System.out.println("Missing java component menu uri");
                    }
                }else{
                    //This component out of a folder
                    subMenu.add(9794, 86487, 0, path);
                }
            }
        }

        // The resource entries are added after the items built above, so they follow them in the
        // menu. The title comparisons in the listener must match these resource titles exactly,
        // character for character.
        popupMenu.getMenuInflater().inflate(R.menu.component_menu, popupMenu.getMenu());

        // One listener serves every entry. The group check runs first, so a Java component whose
        // title equals a built-in title, such as "Camera", is still sent to the compiler and never
        // reaches the built-in branches.
        popupMenu.setOnMenuItemClickListener(item -> {
            // Only the Java component items carry this group id. Resource and text-only entries
            // fall through to the title checks.
            if(item.getGroupId() == 9794){
                // For nested paths the title is only the last segment, "IndianNPC" rather than
                // "Shop/NPCAI/IndianNPC". That bare name is what the compiler is asked to attach.
                String tag = item.getTitle().toString();

                // Passes the selected object and the class name to the compiler. Failures come
                // back through onError, not as an exception, and this branch posts no inspector
                // refresh.
                Core.jCompiller.tryAttachClassHasNewComponent(Core.editor.inspectorConfig.selectedGameObject, tag, new AttachmentListener() {
                    @Override
                    public void onError(String msg) {
                        // Shows the compiler's error text unchanged, briefly.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }else {
                // Clicking opens the script file selector. The script is attached later, in the
                // selector's callback, once a file is chosen.
                if (item.getTitle().equals("Add Script")) {
                    // The object must be selected before the selector opens; otherwise the same
                    // toast as the other branches is shown.
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {

                        // Lists files matching the SCRIPT format dictionary and calls select with
                        // the chosen file.
                        FileSelector.show(FormatDictionaries.SCRIPT, context, new SelectorInterface() {
                            @Override
                            public void select(PFile pFile) {
                                // This runs after the popup has closed, so the context and the
                                // chosen file are checked before anything is loaded; a null file
                                // does nothing.
                                if (context != null) {
                                    if (pFile != null) {
                                        String pathToLoad = pFile.getPath();

                                        NodeScript nodeScript = null;

                                        // The extension picks the format. A ".ns" file is
                                        // NodeScript JSON, read directly. Any other path is
                                        // treated as MagicScript, and its compiled JSON is read
                                        // from the same path with "c" appended.
                                        if (pathToLoad.endsWith(".ns")) {
                                            //It is a NodeScript
                                            nodeScript = new Gson().fromJson(Core.classExporter.loadJson(pathToLoad, context), NodeScript.class);
                                            if (nodeScript != null) {
                                                // The type is set after parsing, so the script
                                                // records the format it was loaded as, whatever the
                                                // JSON contained.
                                                nodeScript.type = NodeScript.Type.NodeScript;
                                            }
                                        } else {
                                            //It is a MagicScript
                                            MSCompiled msCompiled = new Gson().fromJson(Core.classExporter.loadJson(pathToLoad + "c", context), MSCompiled.class);

                                            if (msCompiled != null) {
                                                // Only the first compiled script is used. A missing
                                                // or empty list leaves nodeScript null, so nothing
                                                // is attached.
                                                if (msCompiled.scripts != null && msCompiled.scripts.size() > 0) {
                                                    nodeScript = msCompiled.scripts.get(0);
                                                    // Marked MagicScript even though the object is a
                                                    // NodeScript taken from the compiled list.
                                                    nodeScript.type = NodeScript.Type.MagicScript;
                                                }
                                            }
                                        }


                                        // folder and fileName are taken from the selected path,
                                        // and the script is forced to enabled. It is queued in the
                                        // object's ToAddScripts list rather than placed among its
                                        // current scripts.
                                        if (nodeScript != null) {
                                            nodeScript.folder = StringUtils.getFileFolder(pathToLoad);
                                            nodeScript.fileName = StringUtils.getFileName(pathToLoad);
                                            nodeScript.enabled = true;
                                            Core.editor.inspectorConfig.selectedGameObject.getObjectScripts().ToAddScripts.add(nodeScript);
                                        }

                                        // A zero-delay post still defers the refresh until the
                                        // current callback returns: new Handler() is bound to the
                                        // calling thread's Looper, and the runnable waits its turn
                                        // in that queue. The refresh is posted even when no script
                                        // was attached.
                                        new Handler().postDelayed(() -> {
                                            // Skips the refresh when no inspector link is set, as
                                            // every branch below does.
                                            if (Core.editor.inspectorToCore != null)
                                                Core.editor.inspectorToCore.refreshComponent(0);
                                        }, 0);
                                    }
                                }
                            }
                        });

                    } else {
                        // Shown when no object is selected. The two MLString texts are repeated in
                        // each built-in branch, so a change to this message must be made in all of
                        // them.
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Checked as a separate if, not an else-if, so the chain of built-in titles starts
                // here.
                if (item.getTitle().equals("Paste copied")) {
                    // Requires a selected object; the copied component is checked again below.
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        if (Core.editor.inspectorConfig.copiedComponent != null) {
                            // Appends a clone, not the copied instance, and leaves the copied
                            // field set, so the same component can be pasted onto further objects.
                            // The clone is given the engine and the menu's context.
                            Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(Core.editor.inspectorConfig.copiedComponent.clone(Core.engine, context));

                            new Handler().postDelayed(() -> {
                                if (Core.editor.inspectorToCore != null)
                                    Core.editor.inspectorToCore.refreshComponent(0);
                            }, 0);
                        }
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("Rigidbody")) {

                } else if (item.getTitle().equals("Staticbody") || item.getTitle().equals("ForceField") || item.getTitle().equals("AreaTrigger")) {

                } else if (item.getTitle().equals("Camera")) {
                    // Each built-in branch follows the same pattern: require a selected object,
                    // append a freshly constructed component with fixed starting arguments, then
                    // post an inspector refresh. A new entry needs a title in the component_menu
                    // resource and a matching branch here.
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // The camera is built with its no-argument constructor.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new Camera());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }

                } else if (item.getTitle().equals("Model Renderer")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // Starts with two empty strings. The model-based collider branches below
                        // read its meshFile, so a renderer added here supplies their mesh.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new ModelRenderer("", ""));

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("Box Collider")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // The box shape needs no mesh, so only the collider type is passed.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new Collider(Collider.Type.BoxCollider));

                        // Physics is checked on masterParent, not on the selected object. A
                        // collider on a child object therefore gives its top-level parent a
                        // Staticbody when that parent has no physics controller, and an existing
                        // controller is left in place.
                        if (Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().getPhysicsController() == null) {
                            Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().changePhysicsTo(new Staticbody());
                        }

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("Sphere Collider")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // Same as the box branch except for the shape, including the Staticbody
                        // fallback on masterParent.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new Collider(Collider.Type.SphereCollider));

                        if (Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().getPhysicsController() == null) {
                            Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().changePhysicsTo(new Staticbody());
                        }

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("Convex Collider")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // The mesh comes from a ModelRenderer already on the same object, found by
                        // component type. Without one the collider is created with an empty mesh
                        // file, so the renderer should be added first.
                        ModelRenderer modelRenderer = (ModelRenderer) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.ModelRenderer);
                        String file = "";
                        if (modelRenderer != null)
                            file = modelRenderer.meshFile;

                        // A ConvexModel collider built from that mesh file with the extra true
                        // flag, then the same physics fallback.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new Collider(Collider.Type.ConvexModel, file, true));

                        if (Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().getPhysicsController() == null) {
                            Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().changePhysicsTo(new Staticbody());
                        }

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("Model Collider")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {

                        // Same mesh lookup as the convex branch; only the collider type differs.
                        ModelRenderer modelRenderer = (ModelRenderer) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.ModelRenderer);
                        String file = "";
                        if (modelRenderer != null)
                            file = modelRenderer.meshFile;

                        // A Model collider from the looked-up mesh file, with the same true flag.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new Collider(Collider.Type.Model, file, true));

                        if (Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().getPhysicsController() == null) {
                            Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().changePhysicsTo(new Staticbody());
                        }

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("StaticModel Collider")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        ModelRenderer modelRenderer = (ModelRenderer) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.ModelRenderer);
                        String file = "";
                        if (modelRenderer != null)
                            file = modelRenderer.meshFile;

                        // A StaticModel collider from the same mesh lookup.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new Collider(Collider.Type.StaticModel, file, true));

                        if (Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().getPhysicsController() == null) {
                            Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().changePhysicsTo(new Staticbody());
                        }

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("SDModel Collider")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        ModelRenderer modelRenderer = (ModelRenderer) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.ModelRenderer);
                        String file = "";
                        if (modelRenderer != null)
                            file = modelRenderer.meshFile;

                        // An SDModel collider from the same mesh lookup, again followed by the
                        // Staticbody fallback.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new Collider(Collider.Type.SDModel, file, true));

                        if (Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().getPhysicsController() == null) {
                            Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().changePhysicsTo(new Staticbody());
                        }

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("Point light")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // The point light uses a three-argument constructor, while the spot,
                        // directional and sun lights use four. These literals are the settings
                        // each new light starts with.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new Light(Light.Type.Point, 0.9f, 10f));

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("Spot light")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // The spot light's third argument is 0 where the directional and sun
                        // lights pass 10.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new Light(Light.Type.Spot, 0.9f, 0f, 10f));

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("Directional light")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // The directional and sun branches pass the same numbers and differ only
                        // in Light.Type.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new Light(Light.Type.Directional, 0.9f, 10f, 10f));

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("Sun light")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new Light(Light.Type.Sun, 0.9f, 10f, 10f));

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("VehiclePhysics")) {

                } else if (item.getTitle().equals("VehicleWheel")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // The wheel is only appended. This branch does no physics setup, unlike
                        // the collider branches.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new VehicleWheel());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("UI Controller")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // The UI branches from here to UI Text each append one UI component with
                        // its default constructor, except UI EventListener.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new UIController());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("UI Image")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new UIImage());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("UI Anchor")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new UIAnchor());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("UI Rect")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new UIRect());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("UI EventListener")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // Starts from these fixed booleans and the two strings shown. Change them
                        // here to change what every new listener begins with.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new UIEventListener(true, "keyName", false, false, "slide", false, false));

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("UI ProgressBar")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new UIProgressBar());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("UI AspectRatio")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new UIAspectRatio());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("UI Joystick")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new UIJoystick());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("UI Text")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new UIText());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("SoundPlayer")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // The sound components are appended with no further setup and do not
                        // depend on other components on the object.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new SoundPlayer());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("SoundListener")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new SoundListener());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("SkeletonBone")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // The bone is appended without looking up any related component.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new SkeletonBone());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("AnimationPlayer")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // The animation player is created empty and refreshed into the inspector
                        // like the others.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new AnimationPlayer());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("HPOP")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // Appended with its default constructor.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new HPOP());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (item.getTitle().equals("Terrain")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        // The terrain is appended with its default constructor. It is the last
                        // title checked; any title matching no branch does nothing.
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(new Terrain());

                        new Handler().postDelayed(() -> {
                            if (Core.editor.inspectorToCore != null)
                                Core.editor.inspectorToCore.refreshComponent(0);
                        }, 0);
                    } else {
                        Toast.makeText(this.context, new MLString("Please, select an object", "Nenhum objeto selecionado").toString(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
            // Returning true marks every click as handled, including titles that match no branch.
            return true;
        });

        // Called only after the listener is installed, so every click made on the shown popup
        // reaches that listener.
        popupMenu.show();
    }

}
