/*
 * Connects the editor to an external helper app identified by a package name. generateProjectTree
 * walks the project folder, attaches a PFileConnection holding a FileProvider content URI to every
 * regular file, and grants the module read and write access to each URI. launch then gathers those
 * URIs through getUriTree and starts the module for a result. A ModulePipeline saved as JSON under
 * the module's editor folder describes follow-up work, which doPipelineGenerics replays:
 * recompiling MagicScript files and writing replacement components into saved worlds.
 */
package com.valrerix.liteengine.Core.Components.ModuleControler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Core.Components.ModuleControler.Objects.ComponentChanger;
import com.valrerix.liteengine.Core.Components.ModuleControler.Objects.FileCall;
import com.valrerix.liteengine.Core.Components.ModuleControler.Objects.ModulePipeline;
import com.valrerix.liteengine.Core.Components.WorldController.WorldController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Utils.Callbacks;
import com.valrerix.liteengine.Engines.Engine.MagicScript.MagicScript;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.Engines.Engine.VOS.World.WorldUtils;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;
import com.valrerix.liteengine.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Module {

    /**
     * Set only by generateProjectTree; getUriTree and launch dereference it, so
     * generateProjectTree must run first.
     */
    private List<PFile> connectedFiles;

    private int requestCode;
    private String packageName;
    private String moduleName;

    public Module(String packageName, int requestCode, String moduleName) {
        this.requestCode = requestCode;
        this.packageName = packageName;
        this.moduleName = moduleName;
    }

    /**
     * Top-level entries are handled here, and setExtras repeats the same steps for every level
     * below.
     */
    public void generateProjectTree(Context c, String floderPath) {

        //getting the project file tree
        connectedFiles = Core.projectController.getProjectFiles(c, floderPath, null);

        //tree iteration
        for (PFile f : connectedFiles) {
            if (f.getType() != PFile.Type.Directory) {
                //generating and registering the module connection
                PFileConnection pFileConnection = new PFileConnection();
                // Only regular files get a connection; directories keep whatever extra they had,
                // and getUriTree skips entries whose extra is null.
                f.setExtra(pFileConnection);

                //generating the URI`s for file access
                Uri uri = FileProvider.getUriForFile(c,
                        c.getApplicationContext().getPackageName() + ".provider",
                        f.toFile());
                // The URI uses the authority "<app package>.provider", which must match a
                // FileProvider the app declares; getUriForFile throws IllegalArgumentException for
                // a file outside that provider's configured paths.
                pFileConnection.setUri(uri);


                giveURIPermissions(c, uri);
            }
            // Called for every entry, directories included, so files at any depth get connected.
            setExtras(c, f);
        }
    }

    /**
     * Recursive depth-first pass over a file's children, doing for each child what
     * generateProjectTree does for top-level entries.
     */
    public void setExtras(Context c, PFile f) {
        for (PFile subFile : f.getFiles()) {
            if (subFile.getType() != PFile.Type.Directory) {
                //generating and registering the module connection
                PFileConnection pFileConnection = new PFileConnection();
                subFile.setExtra(pFileConnection);

                //generating the URI`s for file access
                Uri uri = FileProvider.getUriForFile(c,
                        c.getApplicationContext().getPackageName() + ".provider",
                        subFile.toFile());
                pFileConnection.setUri(uri);

                //this, have the power to allow the module to acces the folder files.
                giveURIPermissions(c, uri);
            }
            setExtras(c, subFile);
        }
    }

    /**
     * Grants read and write on one URI to the module package; the grant lasts until it is revoked
     * or the device restarts.
     */
    public void giveURIPermissions(Context c, Uri uri) {
        //granting the "content" uris to the module, thats what allows the module to access the content files, or folders.
        c.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Builds the list in pre-order: each top-level file's URI, then its descendants' URIs. For a
     * root file x and a folder d holding y, the result is [x, y].
     */
    public ArrayList<Uri> getUriTree() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (PFile f : getConnectedFiles()) {
            PFileConnection pFileConnection = (PFileConnection) f.getExtra();
            if (pFileConnection != null) {
                uris.add(pFileConnection.getUri());
            }
            uris.addAll(getUriTreeFromParent(f));
        }
        return uris;
    }

    /**
     * Same pre-order walk for the children of one entry, returning their URIs and their
     * descendants' URIs.
     */
    private ArrayList<Uri> getUriTreeFromParent(PFile parent) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (PFile f : parent.getFiles()) {
            PFileConnection pFileConnection = (PFileConnection) f.getExtra();
            if (pFileConnection != null) {
                uris.add(pFileConnection.getUri());
            }
            uris.addAll(getUriTreeFromParent(f));
        }
        return uris;
    }

    public List<PFile> getConnectedFiles() {
        return connectedFiles;
    }

    /**
     * Installation check: getPackageInfo throws NameNotFoundException when the package is not
     * installed, and also when package visibility rules hide it.
     */
    public boolean checkExistence(Context c) {
        try {
            c.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void returnResult(int requestCode, int resultCode, Intent data, Context c) {

    }

    /**
     * Starts the module with the project's content URIs attached; the URIs are read only from
     * connectedFiles, which generateProjectTree fills.
     */
    public void launch(Activity a) {
        Intent intent;
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity, which leads to the toast branch.
        if ((intent = a.getPackageManager().getLaunchIntentForPackage(packageName)) != null) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getUriTree());
            // The launcher intent is reused only for its target component; the action becomes
            // SEND_MULTIPLE so the URI list in EXTRA_STREAM is read as a batch.
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            // Clearing the launcher's flags removes FLAG_ACTIVITY_NEW_TASK, which would otherwise
            // make startActivityForResult report a cancelled result at once instead of the
            // module's real result.
            intent.setFlags(0);
            a.startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(a, "Failed to launch module " + packageName, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the module's store page; NEW_TASK is required because c may not be an Activity.
     */
    public void openPlayStore(Context c) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            // ActivityNotFoundException, raised when no app handles market links, is swallowed, so
            // nothing is shown in that case.
            c.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {

        }
    }

    public String getModuleName() {
        return moduleName;
    }

    public ModulePipeline createPipeline(Context c) {
        return new ModulePipeline();
    }

    /**
     * Serializes the pipeline with the shared Gson builder to
     * "_EDITOR/Modules/<package>/pipeline.mpl", the same path loadPipeline reads.
     */
    public void savePipeline(Context c, ModulePipeline p) {
        String json = Core.classExporter.getBuilder().toJson(p);
        Core.classExporter.exportJson("_EDITOR/Modules/" + packageName + "/", "pipeline.mpl", json, c);
    }

    /**
     * Reads the file that savePipeline writes and deserializes it as a ModulePipeline.
     */
    public ModulePipeline loadPipeline(Context c) {
        String json = Core.classExporter.loadJson("_EDITOR/Modules/" + packageName + "/pipeline.mpl", c);
        return Core.classExporter.getBuilder().fromJson(json, ModulePipeline.class);
    }

    /**
     * Does nothing when either the context or the pipeline is null.
     */
    public void doPipelineGenerics(ModulePipeline pipeline, Context c) {
        if (c != null && pipeline != null) {
            for (FileCall f : pipeline.getFileCallList()) {
                if (f != null) {
                    String path = f.getPath();
                    String ext = StringUtils.getExtensionName(path);
                    // Only file calls whose extension matches the MagicScript format are loaded
                    // and recompiled; other paths are ignored.
                    if (FormatDictionaries.formatMatch(ext, FormatDictionaries.MAGICSCRIPT)) {
                        String json = Core.classExporter.loadJson(f.getPath(), c);
                        MagicScript magicScript = Core.classExporter.getBuilder().fromJson(json, MagicScript.class);

                        // Each script that deserializes gets its own progress dialog, which the
                        // compile callbacks turn into an error dialog or dismiss.
                        if (magicScript != null) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(c, SweetAlertDialog.PROGRESS_TYPE);
                            pDialog.show();

                            // onError and saveError reuse the same dialog, switched to the error
                            // type, with a confirm button that dismisses it.
                            magicScript.compile(c, new Callbacks() {

                                @Override
                                public void onError() {
                                    pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    pDialog.setTitle("Ops!");
                                    pDialog.setContentText("There was an error while compiling your code, maybe an syntax error?");
                                    pDialog.setConfirmText("I will check");
                                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            pDialog.dismissWithAnimation();
                                        }
                                    });
                                    pDialog.setCancelText("");
                                }

                                @Override
                                public void saveError() {
                                    pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    pDialog.setTitle("Ops!");
                                    pDialog.setContentText("Script compiled, but i was not able to save it :( maybe a permission error?");
                                    pDialog.setConfirmText("I will check");
                                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            pDialog.dismissWithAnimation();
                                        }
                                    });
                                    pDialog.setCancelText("");
                                }

                                // A successful compile just closes the progress dialog.
                                @Override
                                public void onSucess() {
                                    pDialog.dismissWithAnimation();
                                }
                            });

                        }

                        // Printed for every matching file, even when the JSON gave no script.
                        System.out.println("MODULE PIPELINE FOUND A MAGICSCRIPT, RECOMPILE IT...");
                    }
                }
            }

            // Each changer needs a component, a non-empty object GUID and a non-empty world path;
            // changers missing any of them are skipped.
            for (ComponentChanger changer : pipeline.getComponentChangers()) {
                if (changer != null && changer.getComponent() != null && changer.getObjectGUID() != null && !changer.getObjectGUID().isEmpty() && changer.getWorldPath() != null && !changer.getWorldPath().isEmpty()) {
                    Component component = Component.deserialize(changer.getComponent());
                    // Loads the world file named by the changer, then writes it back to the folder
                    // and file name taken from that same path.
                    Scene world = WorldController.loadWorldStatic(changer.getWorldPath(), false, c, false);
                    if (world != null) {
                        GameObject object = WorldUtils.findObjectWithSGUID(changer.getObjectGUID(), world);
                        if (object != null) {
                            // Replaces the component at the stored index in the object's component
                            // list.
                            object.getObjectComponents().getComponentsList().set(changer.getComponentIndex(), component);
                        }
                        // The world is saved whenever it loaded, even when no object with that
                        // GUID was found.
                        WorldController.saveWorldStatic(world, StringUtils.getFileFolder(changer.getWorldPath()), StringUtils.getFileName(changer.getWorldPath()), c, false);
                    }
                }
            }
        }
    }
}
