/*
 * Builds and handles the long-press context menu for an entry in the editor's project file
 * browser, and opens files on request. FileLongClick builds a PopupMenu with three parts: an "Open
 * with" submenu filled from loaded modules' context-menu entries whose file format matches the
 * file's extension, items that depend on the PFile type and on whether a non-garbage game object
 * is selected, and a resource menu for folders or for files. Its click listener first sends "Open
 * with" entries to the owning module by group and item ID. Otherwise it compares the item title
 * with fixed strings or string resources and hands off to ProjectViewUtils popups, the Java
 * compiler, WorldUtils or the project controller; most creation popups refresh the browser through
 * the adapter callbacks when they succeed. onOpen, also reached from the menu's open item, lets
 * the Callbacks handle the file first and otherwise dispatches by type, working on the static Core
 * fields and ProjectConfig.selectedDirectoryFolder.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles;

import JAVARuntime.ContextMenu;
import JAVARuntime.ModuleConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.valrerix.liteengine.Activities.Editor.Core.EditorCore;
import com.valrerix.liteengine.Activities.Editor.Extensions.EditorAndroidExtras;
import com.valrerix.liteengine.Activities.Editor.Extensions.OnFileReturn;
import com.valrerix.liteengine.Activities.Editor.Modules.Core.Module;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.SnackCore;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.SnackMessage;
import com.valrerix.liteengine.Core.Components.EventListeners.SaveListener;
import com.valrerix.liteengine.Core.Components.JCompiller.AttachmentListener;
import com.valrerix.liteengine.Core.Components.ProjectController.Extends.Deletion.Listener;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.MagicScript.MSCompiled;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.World.WorldUtils;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.Models.Obj.ObjImport;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;
import com.valrerix.liteengine.Utils.RealFilePath;
import com.valrerix.liteengine.Utils.StringUtils;

import java.io.File;

public class ProjectFilesUtils {

    /**
     * Builds the popup anchored at v and shows it at the end. The click listener captures every
     * final parameter, so file, inProjectDirectory and the callbacks are read when an item is
     * tapped, not when the menu is built. file.path is split on "/" later, and callbacks may be
     * null because each use checks it first.
     */
    public static void FileLongClick(final Activity activity, final Context context, View v, final PFile file, final String inProjectDirectory, final String finalFileNameWithoutType, final Callbacks callback, final PFileAdapterCallbacks callbacks) {
        PopupMenu _popup = (PopupMenu) new PopupMenu(context, v);
        // The submenu is always created first and removed further down if no module contributes an
        // entry, so the menu never shows an empty "Open with".
        SubMenu openWithMenu = _popup.getMenu().addSubMenu("Open with");
        boolean IsOpenSubItemActive = false;
        // Each module is checked in turn; modules with null configs or null contextMenus are
        // skipped, and any list element that is not a ContextMenu is ignored.
        for (Module m : EditorCore.getAllModules()) {
            ModuleConfig configs = m.getConfigs();
            if (configs == null) continue;
            if (configs.contextMenus != null) {
                for (Object o : configs.contextMenus) {
                    if (o instanceof ContextMenu) {
                        ContextMenu menus = (ContextMenu) o;
                        if (menus == null) continue;
                        // The file's extension is matched against the entry's declared format
                        // through FormatDictionaries, so only modules that declare that format
                        // offer to open this file.
                        if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(file.getPath()), menus.getFileFormat())) {
                            // Only entries whose type equals 336 become "Open with" items; other
                            // types fall through and add nothing.
                            if (menus.getType() == 336) {
                                String btnName = menus.getButtonname();
                                // When the entry gives no button name, null or empty, the module's
                                // title is used as the label instead.
                                if (btnName == null || btnName.isEmpty()) btnName = m.getTittle();
                                // Group 4684 marks these items, and the item ID is the entry's own
                                // ID. The listener relies on both: it recognises the group and
                                // then looks up the same ID across modules, so entry IDs need to
                                // be distinct among modules for the right one to open.
                                openWithMenu.add(4684, menus.getItemID(), Menu.NONE, btnName);
                                IsOpenSubItemActive = true;
                            }
                        }
                    }
                }
            }
        }
        // IsOpenSubItemActive stays false only when no module added an entry; the submenu's own
        // MenuItem is then removed by its ID.
        if (IsOpenSubItemActive == false) {
            _popup.getMenu().removeItem(openWithMenu.getItem().getItemId());
        }

        // The copy-to-world label comes from a string resource, and the listener compares against
        // the same resource, so the item and its branch stay tied even when the text is
        // translated.
        if (file.type == PFile.Type.Object || file.type == PFile.Type.Vertex || file.type == PFile.Type.Obj)
            _popup.getMenu().add(context.getResources().getString(R.string.activity_editor_pfilelongclick_copyworld));

        if (file.type == PFile.Type.Plugin)
            _popup.getMenu().add("Install plugin");

        // Obj files get both extract actions. "Extract and copy to world" converts the file and
        // then places the result in the world through the success callback of the extract popup.
        if (file.type == PFile.Type.Obj) {
            _popup.getMenu().add("Extract vertex");
            _popup.getMenu().add("Extract and copy to world");
        }

        if (file.type == PFile.Type.Dae || file.type == PFile.Type.Fbx)
            _popup.getMenu().add("Extract vertex");

        // Attach is offered for script types only while the inspector has a selected object that
        // is not garbage. The listener later checks the selection only for null, so a selection
        // that changes between showing and tapping can still be used.
        if (file.type == PFile.Type.MagicScript || file.type == PFile.Type.NodeScript || file.type == PFile.Type.Java) {
            if (Core.editor.inspectorConfig.selectedGameObject != null && !Core.editor.inspectorConfig.selectedGameObject.isGarbage())
                _popup.getMenu().add("Attach to selected");
        }

        if (file.type == PFile.Type.Texture) {
            if (Core.editor.inspectorConfig.selectedGameObject != null && !Core.editor.inspectorConfig.selectedGameObject.isGarbage())
                _popup.getMenu().add("Attach to selected");
        }

        // Folders inflate the folder resource menu and then get three titled items; any other type
        // inflates the file resource menu. The listener handles titles from both resources,
        // matching resource strings or fixed texts.
        if (file.type == PFile.Type.Directory) {
            _popup.getMenuInflater().inflate(R.menu.project_view_long_click_folder, _popup.getMenu());
            _popup.getMenu().add("Import from Android");
            _popup.getMenu().add("Export package");
            _popup.getMenu().add("Export package (No Dependency)");
        } else {
            _popup.getMenuInflater().inflate(R.menu.project_view_long_click_file, _popup.getMenu());
        }
        _popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // currentFolder is the folder that new items go into, always ending in "/". For a
                // directory "/sd/Proj/Assets" it is "/sd/Proj/Assets/"; for a file
                // "/sd/Proj/Assets/a.png" it is the part up to and including the last slash,
                // "/sd/Proj/Assets/".
                String currentFolder = file.path + "/";
                if (file.type != PFile.Type.Directory) currentFolder = file.path.substring(0, file.path.lastIndexOf("/") + 1);

                // Module entries are handled before any title match and return at once, so a
                // module label that equals a built-in title such as "Install plugin" still opens
                // the module, not the built-in action.
                if (item.getGroupId() == 4684) {
                    final int id = item.getItemId();
                    // Every module's entries are searched again for the tapped ID. The break only
                    // leaves the current module's entry list, so the outer loop still goes on
                    // through the remaining modules.
                    for (Module m : EditorCore.getAllModules()) {
                        ModuleConfig configs = m.getConfigs();
                        if (configs == null) continue;
                        if (configs.contextMenus != null) {
                            for (Object o : configs.contextMenus) {
                                if (o instanceof ContextMenu) {
                                    ContextMenu menus = (ContextMenu) o;
                                    if (menus == null) continue;
                                    if (menus.getItemID() == id) {
                                        System.out.println("Requesting focus");
                                        if (EditorCore.editorCallbacks != null) {
                                            // The module is given focus through the editor
                                            // callbacks, when these are set, before it opens the
                                            // file.
                                            EditorCore.editorCallbacks.requestFocus(m);
                                        }
                                        // Removes the loaded project location plus its slash, so
                                        // "/sd/Proj/Scripts/a.x" becomes "Scripts/a.x";
                                        // String.replace leaves the path unchanged when it doesn't
                                        // contain that prefix.
                                        String prefDir = inProjectDirectory.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
                                        System.out.println("Opening file");
                                        m.openFile(new JAVARuntime.PFile(prefDir));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    return true;
                }

                // Every branch below compares the exact title text, so renaming a label passed to
                // add() above means changing its equals check here as well; a title nothing
                // matches simply falls through to return true.
                if (item.getTitle().equals("Attach to selected")) {
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {
                        if (file.type == PFile.Type.Java) {
                            // Java files are attached as a new component on the selected object.
                            // The class name is taken from the file name via getFileName with its
                            // second argument true, and only errors are reported back.
                            Core.jCompiller.tryAttachClassHasNewComponent(Core.editor.inspectorConfig.selectedGameObject, StringUtils.getFileName(inProjectDirectory, true), new AttachmentListener() {
                                @Override
                                public void onError(final String error) {
                                    // The error callback can arrive off the main thread, so the
                                    // dialog is built inside runOnUiThread. The dialog closes
                                    // itself when its confirm button is pressed.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                                            dialog.setTitle("Ops!");
                                            dialog.setContentText(error);
                                            dialog.setConfirmText("Ok");
                                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    dialog.dismissWithAnimation();
                                                }
                                            });
                                            dialog.show();
                                        }
                                    });
                                }
                            });
                        } else if (file.type == PFile.Type.MagicScript || file.type == PFile.Type.NodeScript) {
                            // nodeScript stays null unless loading and parsing succeed; the block
                            // that attaches it checks for null, so a failed load attaches nothing
                            // and shows no message.
                            NodeScript nodeScript = null;

                            if (file.type == PFile.Type.NodeScript) {
                                // A NodeScript file is read as JSON and parsed directly into a
                                // NodeScript, and its type is set after parsing.
                                String json = Core.classExporter.loadJson(inProjectDirectory, context);
                                nodeScript = new Gson().fromJson(json, NodeScript.class);
                                if (nodeScript != null) nodeScript.type = NodeScript.Type.NodeScript;
                            } else if (file.type == PFile.Type.MagicScript) {
                                // A MagicScript attaches its compiled form, read from the script
                                // path with "c" appended: "Scripts/Run.x" is read from
                                // "Scripts/Run.xc". Only the first compiled script is used, and
                                // only if the list exists and is not empty.
                                String json = Core.classExporter.loadJson(inProjectDirectory + "c", context);
                                MSCompiled mscompiled = new Gson().fromJson(json, MSCompiled.class);
                                if (mscompiled != null && mscompiled.scripts != null && mscompiled.scripts.size() > 0) {
                                    nodeScript = mscompiled.scripts.get(0);
                                    nodeScript.type = NodeScript.Type.MagicScript;
                                }
                            }
                            if (nodeScript != null) {
                                // The folder and file name are taken from the script's own path,
                                // and the script is enabled before it is queued.
                                nodeScript.folder = StringUtils.getFileFolder(inProjectDirectory);
                                nodeScript.fileName = StringUtils.getFileName(inProjectDirectory);
                                nodeScript.enabled = true;

                                // The script is appended to the selected object's ToAddScripts
                                // list, not attached through a direct call.
                                Core.editor.inspectorConfig.selectedGameObject.getObjectScripts().ToAddScripts.add(nodeScript);
                            }
                        } else if (file.type == PFile.Type.Texture) {
                            ModelRenderer mr = null;
                            try {
                                // Any exception from the lookup or the cast, for example a
                                // component of another class, is swallowed and leaves mr null, so
                                // the user sees the "No ModelRenderer found" toast.
                                mr = (ModelRenderer) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.ModelRenderer);
                            } catch (Exception ignored) {
                            }
                            if (mr != null) {
                                if (mr.material != null) {
                                    // The texture goes into the material's "Texture" slot as a
                                    // project-relative path, made the same way as prefDir in the
                                    // "Open with" branch.
                                    mr.material.setTextureFile("Texture", inProjectDirectory.replace(Core.projectController.getLoadedProjectLocation(context) + "/", ""));
                                } else {
                                    Toast.makeText(activity, "No Material in ModelRenderer found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, "No ModelRenderer found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_copyworld))) {
                    // Object files are loaded as prefabs, while Vertex and Obj files go through
                    // loadObj. Both calls get the file name without its type and the in-project
                    // path.
                    if (file.type == PFile.Type.Object)
                        WorldUtils.loadPrefab(finalFileNameWithoutType, inProjectDirectory);
                    else if (file.type == PFile.Type.Vertex || file.type == PFile.Type.Obj)
                        WorldUtils.loadObj(finalFileNameWithoutType, inProjectDirectory);
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_open))) {
                    // Opening from the menu takes the same route as onOpen, so the Callbacks get
                    // the first chance to handle the file.
                    ProjectFilesUtils.onOpen(file, context, activity, callback);
                } else if (item.getTitle().equals("Install plugin")) {
                    // The plugin is installed from its absolute path, with the part after the last
                    // slash passed as its file name.
                    ProjectViewUtils.installPlugin(context, file.path, file.path.substring(file.path.lastIndexOf("/") + 1));
                } else if (item.getTitle().equals("Extract vertex")) {
                    // Only Obj files open the extract popup; the browser is refreshed after a
                    // successful extraction, and errors are ignored.
                    if (file.type == PFile.Type.Obj)
                        ProjectViewUtils.ShowObjExtractPopup(context, inProjectDirectory, new PopupCallbacks() {
                            @Override
                            public void onSucess() {
                                if (callbacks != null) callbacks.refresh();
                            }

                            @Override
                            public void onError() {

                            }
                        });
                } else if (item.getTitle().equals("Extract and copy to world")) {
                    ProjectViewUtils.ShowObjExtractPopup(context, inProjectDirectory, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                            // After extraction the model folder is expected to hold "<name>.go".
                            // For "Models/Car.obj" the prefab path would be the model folder of
                            // that file plus "/Car.go", if getFileName with true strips the
                            // extension.
                            String simpleName = StringUtils.getFileName(inProjectDirectory, true);
                            WorldUtils.loadPrefab(simpleName, ObjImport.getModelFolder(inProjectDirectory, context) + "/" + simpleName + ".go");
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("Extract all OBJ files")) {
                    // Extracts every OBJ in currentFolder; for a file this is the folder that
                    // contains it.
                    ProjectViewUtils.ShowObjExtractFromFolderPopup(context, currentFolder, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_folder))) {
                    ProjectViewUtils.ShowNewFolderPopup(context, currentFolder, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("Export package")) {
                    // Only the project location is removed here, not its trailing slash, so
                    // "/sd/Proj/Assets/" becomes "/Assets/". The flag is true here and false in
                    // the "No Dependency" branch, and both report only a toast.
                    ProjectViewUtils.ShowExportPopup(context, currentFolder.replace(Core.projectController.getLoadedProjectLocation(context), ""), true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (item.getTitle().equals("Export package (No Dependency)")) {
                    ProjectViewUtils.ShowExportPopup(context, currentFolder.replace(Core.projectController.getLoadedProjectLocation(context), ""), false, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (item.getTitle().equals("Export all folders packages")) {
                    // Same path handling as the package export above, but the popup exports each
                    // child folder; the flag again separates the dependency and "No Dependency"
                    // variants.
                    ProjectViewUtils.ShowExportFolderChildsPopup(context, currentFolder.replace(Core.projectController.getLoadedProjectLocation(context), ""), true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (item.getTitle().equals("Export all folders packages (No Dependency)")) {
                    ProjectViewUtils.ShowExportFolderChildsPopup(context, currentFolder.replace(Core.projectController.getLoadedProjectLocation(context), ""), false, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (item.getTitle().equals("Export all files packages")) {
                    // Exports each child file of the current folder as a package, with the same
                    // path trimming and the dependency flag set to true; the next branch passes
                    // false.
                    ProjectViewUtils.ShowExportFolderChildFilesPopup(context, currentFolder.replace(Core.projectController.getLoadedProjectLocation(context), ""), true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (item.getTitle().equals("Export all files packages (No Dependency)")) {
                    ProjectViewUtils.ShowExportFolderChildFilesPopup(context, currentFolder.replace(Core.projectController.getLoadedProjectLocation(context), ""), false, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_nodescript))) {
                    // New script and asset popups all create in currentFolder, so a long press on
                    // a file creates next to that file.
                    ProjectViewUtils.ShowNewNSPopup(context, currentFolder, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_magicscript))) {
                    ProjectViewUtils.ShowNewMSPopup(context, currentFolder, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_java))) {
                    // After a new Java file is created, the browser is refreshed and all Java
                    // sources are recompiled.
                    ProjectViewUtils.ShowNewJavaPopup(context, currentFolder, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                            Core.jCompiller.recompileAll();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_module))) {
                    // Both module items use the same popup: false here for a plain module, true in
                    // the example-module branch below, and each recompiles all Java sources after
                    // success.
                    ProjectViewUtils.ShowNewModulePopup(context, currentFolder, false, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                            Core.jCompiller.recompileAll();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_module_example))) {
                    ProjectViewUtils.ShowNewModulePopup(context, currentFolder, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                            Core.jCompiller.recompileAll();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_material))) {
                    ProjectViewUtils.ShowMaterialPopup(context, currentFolder, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_animation))) {
                    ProjectViewUtils.ShowAnimationPopup(context, currentFolder, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("HPOP")) {
                    // "HPOP" and "TerrainData" are fixed titles, not string resources, so they
                    // match only if the inflated menu uses exactly these texts.
                    ProjectViewUtils.ShowHPOPPopup(context, currentFolder, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("TerrainData")) {
                    ProjectViewUtils.ShowTerrainDataopup(context, currentFolder, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_world))) {
                    ProjectViewUtils.ShowNewWorldPopup(context, currentFolder, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_delete))) {
                    // Deletion asks for confirmation through the project controller, using the
                    // absolute path. Follow-up work runs only in onSucess, and onFileDeleted does
                    // nothing.
                    Core.projectController.deletion.askDeleteFile(context, file.path, new Listener() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                            // For a Java file, its companion meta folder is also removed and
                            // everything is recompiled. For "Scripts/A.java" the meta path is the
                            // project location plus "/Scripts/A.meta/".
                            if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(inProjectDirectory), FormatDictionaries.JAVA)) {
                                //File deleted! Remove the meta
                                File meta = new File(Core.projectController.getLoadedProjectLocation(context) + "/" + inProjectDirectory.replace(".java", ".meta/"));
                                // The meta folder is deleted through the controller first; only if
                                // that call returns true is File.delete also called, with any
                                // exception printed.
                                if (meta.exists() && Core.projectController.deletion.DodeleteFile(meta, null)) {
                                    try {
                                        meta.delete();
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                }
                                Core.jCompiller.recompileAll();
                            }
                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onFileDeleted() {
                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_refactor_duplicate))) {
                    // Folder duplication is not offered: a red snackbar is shown instead. Files
                    // open the duplicate popup, whose callbacks do nothing, so the browser is not
                    // refreshed here.
                    if (file.type == PFile.Type.Directory)
                        SnackCore.addMessage(new SnackMessage("Duplicating folders are not supported yet.", "Refactor", R.drawable.error_circle, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    else
                        ProjectViewUtils.ShowDuplicatePopup(context, file.path, new PopupCallbacks() {
                            @Override
                            public void onSucess() {
                            }

                            @Override
                            public void onError() {
                            }
                        });
                } else if (item.getTitle().equals("Import from Android")) {
                    // cfolder is the project-relative folder, used only in the success toast text.
                    String cfolder = currentFolder.replace(Core.projectController.getLoadedProjectLocation(context), "");

                    Activity a = null;
                    // The editor activity is looked up inside a try block; if the lookup throws or
                    // returns null, only a generic failure toast is shown.
                    try {
                        a = Core.eventListeners.core2editor.getActivity();
                    } catch (Exception ignored) {
                    }
                    if (a != null) {
                        final String folder = currentFolder;
                        // The project is saved first, and the file picker opens only once the save
                        // reports success.
                        Core.eventListeners.requestSave(a, new SaveListener() {
                            @Override
                            public void onSucess(Activity act) {
                                EditorAndroidExtras.openFilePicking(act, new OnFileReturn() {
                                    @Override
                                    public void onSuccess(int requestCode, int resultCode, Intent data, Activity activity) {
                                        if (data != null) {
                                            Uri uri = data.getData();
                                            // Read permission on the picked URI is granted to the
                                            // package named in the string literal before the file
                                            // is copied.
                                            act.grantUriPermission("com.valrerix.engine", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            String imagePath = uri.getPath();
                                            // && binds tighter than ||, so the real path is
                                            // resolved through RealFilePath when the URI path is
                                            // null, or when it has no "." and also lacks the
                                            // projects folder text; otherwise uri.getPath() is
                                            // kept as the name source.
                                            if (imagePath == null || !imagePath.contains(".") && !imagePath.contains("external_files_files/ValreRix/Projects"))
                                                imagePath = RealFilePath.getPath(context, uri);
                                            String dir = folder + "/" + StringUtils.getFileName(imagePath);
                                            // currentFolder already ends in "/", so
                                            // "/sd/Proj/Assets/" + "/" + "pic.png" gives
                                            // "/sd/Proj/Assets//pic.png", which is collapsed to
                                            // "/sd/Proj/Assets/pic.png". Every "//" in the path is
                                            // replaced, not just this one.
                                            dir = dir.contains("//") ? dir.replace("//", "/") : dir;

                                            // The content is copied from the URI itself, not from
                                            // the resolved path; the path only supplies the file
                                            // name for the target and for the toasts.
                                            if (EditorAndroidExtras.importUri(uri, dir, act)) {
                                                Toast.makeText(act, "(" + StringUtils.getFileName(imagePath) + ") copied to (" + cfolder + ") folder", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(act, "failed to import image", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(Activity activity) {
                            }
                        });
                    } else {
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
                // Every other title ends here and the event counts as handled, whether or not a
                // branch matched.
                return true;
            }
        });
        _popup.show();
    }

    /**
     * Opens a browser entry. The callback is asked first, so it must not be null. Paths are made
     * project-relative by removing the loaded project location plus its slash.
     */
    public static void onOpen(final PFile file, final Context context, final Activity activity, final Callbacks callback) {
        // When the callback reports true, it has handled the file and none of the type-based
        // opening below runs.
        if (callback.openFile(file)) return;

        if (file.type == PFile.Type.MagicScript || file.type == PFile.Type.Java) {
            // MagicScript and Java files go to the script editor with a relative path and no
            // leading slash, for example "Scripts/a.x".
            String prefDir = file.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
            Core.eventListeners.core2editor.openScript(prefDir);
            return;
        } else if (file.type == PFile.Type.NodeScript) {
            // NodeScript paths get a leading slash and are split at the last slash:
            // "/sd/Proj/Scripts/Move.ns" gives "/Scripts/Move.ns", folder "/Scripts/" and filename
            // "Move.ns".
            String prefDir = "/" + file.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
            String folder = prefDir.substring(0, prefDir.lastIndexOf("/") + 1);
            String filename = prefDir.replace(folder, "");

            Core.eventListeners.openNodeScriptEditor(folder, filename, context);
        } else if (file.type == PFile.Type.World) {
            // The current state is saved before a world is loaded, and loadWorld runs only if the
            // save succeeds; a failed save leaves the current world open with no message.
            Core.eventListeners.requestSave(activity, new SaveListener() {
                @Override
                public void onSucess(Activity activity) {
                    // Same split as for node scripts: "/sd/Proj/Worlds/Main.w" gives folder
                    // "/Worlds/" and filename "Main.w", which are passed to loadWorld.
                    String prefDir = "/" + file.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
                    String folder = prefDir.substring(0, prefDir.lastIndexOf("/") + 1);
                    String filename = prefDir.replace(folder, "");

                    Core.worldController.loadWorld(folder, filename, true, context);
                }

                @Override
                public void onError(Activity activity) {

                }
            });
        } else if (file.type == PFile.Type.Directory) {
            String prefDir = "/" + file.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");

            String folder = prefDir.substring(0, prefDir.lastIndexOf("/") + 1);
            String filename = prefDir.replace(folder, "");

            // The relative folder with a leading slash, such as "/Assets", becomes the shared
            // selected directory before the callback opens or closes the folder entry.
            ProjectConfig.selectedDirectoryFolder = prefDir;

            if (callback != null) {
                callback.openClose(file);
            }
        } else if (file.type == PFile.Type.Texture) {
            // Textures are selected, not opened: a new PFile with the relative path and the plain
            // file name is passed to the editor's selectFile.
            String prefDir = file.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");

            Core.eventListeners.selectFile(new PFile(prefDir, StringUtils.getFileName(file.path)));
        }
    }
}
