/*
 * Turns the loaded project into an upload package for a cloud build. requestCompilation posts the
 * app settings to the server, stores the returned build id and world zero as a PendingCompilation,
 * and starts BuilderService. Each step method wraps its work in run(), which does it on a
 * background thread and then calls onSucess or onError on the ServiceListener. The steps share
 * three things: the package folder on disk, the pendingCompilation field and the buildDictionary.
 * generateDictionary must therefore come before the renaming, path-changing and unused-file steps,
 * and moveWorldZero needs pendingCompilation to be set. compressZip then zips the folder and
 * startUpload sends the zip under the build id.
 */
package com.valrerix.liteengine.Core.Components.PackageBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Social.BuildConfigs;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.ProjectAdapterUtils;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BCopy;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BCopyListener;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.PendingCompilation;
import com.valrerix.liteengine.Core.Components.PackageBuilder.MarketPlace.MPBuild;
import com.valrerix.liteengine.Core.Components.ProjectController.Extends.Deletion.Listener;
import com.valrerix.liteengine.Core.Components.Settings.Server.ServerPreferences;
import com.valrerix.liteengine.Core.Components.WorldController.WorldController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.Utils.Folders;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.UploadUriAsync;
import com.valrerix.liteengine.Utils.Post.objects.FUUriParameters;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;
import com.valrerix.liteengine.Utils.StringUtils;
import com.valrerix.liteengine.Utils.ZipC.ZipUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cloud build: the server builds the game's APK from the project packed as a zip. BuilderService
 * runs the steps below one after another on a worker thread; the package is a copy of the project
 * in <external files>/ValreRix/Builder/compiled, where the world zero becomes "worldzero" and every
 * other file gets a short name at the top, so that the APK carries it as assets/compiled.
 */
public class PackageBuilder {
    /**
     * The user's builds as the server last listed them, and the one shown in detail.
     */
    public static List<MPBuild> builds;
    public static MPBuild selectedBuild;

    /**
     * Set by onStart from the saved settings or by a successful requestCompilation. It stays null
     * when neither has happened, and moveWorldZero then fails.
     */
    public PendingCompilation pendingCompilation;

    /**
     * Created anew by generateDictionary. If a later step runs on this instance before it, the
     * step throws a NullPointerException, which run catches and reports as onError.
     */
    private BuildDictionary buildDictionary;

    /**
     * The loop does not stop at a match, so with duplicate ids the last one wins; an unknown id or
     * a null list leaves selectedBuild null.
     */
    public static void selectBuild(String id) {
        selectedBuild = null;
        if (builds == null) return;
        for (MPBuild build : builds) {
            if (build.id.equals(id)) selectedBuild = build;
        }
    }

    /**
     * Loads the build left from an earlier run, if any.
     */
    public void onStart(Context context) {
        pendingCompilation = PendingCompilation.load(context);
    }

    /**
     * Registers the build on the server (it then waits for the package) and starts BuilderService,
     * which builds and uploads the package. The listener, which may be null, hears whether the
     * server took the request.
     */
    public void requestCompilation(final ServiceListener listener, final Activity activity, final BuildConfigs buildConfigs) {
        // The token map is copied, so the build fields below go into the copy and not into the map
        // getPostToken returned.
        Map<String, String> postData = new HashMap<>(Core.settingsController.userController.getPostToken(activity));
        postData.put("appname", buildConfigs.appName);
        // Joined with dots, e.g. domain "com", company "acme" and app "game" give "com.acme.game".
        postData.put("packagename", buildConfigs.domainName + "." + buildConfigs.companyName + "." + buildConfigs.appNameP);
        postData.put("versioncode", buildConfigs.versionCode);
        postData.put("versioname", buildConfigs.versionName);
        postData.put("local_project_name", buildConfigs.projectName);
        // Sent as the strings "true" or "false".
        postData.put("portrait", String.valueOf(buildConfigs.getOrientations().isPortrait()));
        postData.put("landscape", String.valueOf(buildConfigs.getOrientations().isLandscape()));

        new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                PendingCompilation compilation = new PendingCompilation();
                compilation.buildID = Json.getValueFromObject(Json.stringToObject(output), "id");
                compilation.localProjectName = buildConfigs.projectName;
                compilation.worldZero = buildConfigs.worldZero;
                pendingCompilation = compilation;
                // Saved before the service starts, so a later onStart can load the same build id
                // and world zero.
                PendingCompilation.save(compilation, activity);

                Intent intent = new Intent(activity, BuilderService.class);
                intent.setAction(BuilderService.ACTION_START_FOREGROUND_SERVICE);
                // ContextCompat uses startForegroundService on Android 8 and later and
                // startService before that.
                ContextCompat.startForegroundService(activity, intent);

                if (listener != null) listener.onSucess();
            }

            @Override
            public void processError(String output) {
                Toast.makeText(activity, new MLString("The server did not accept the build, please try again.", "O servidor não aceitou a compilação, tente de novo.").toString(), Toast.LENGTH_LONG).show();
                if (listener != null) listener.onError();
            }
        }).execute(new PostParameters(Core.settingsController.serverPreferences.getUrl(ServerPreferences.COMPILLER, "requestCompilation.php"), postData, activity));
    }

    // The build steps, in BuilderService's order

    public void deleteBuildFiles(ServiceListener listener, Context context) {
        final File root = getPackageFolder(context);
        // A missing folder counts as success. Otherwise the result is the deletion's own result,
        // and each deleted file is reported as progress with a total of 0, since the count is not
        // known ahead.
        run(listener, () -> !root.exists() || Core.projectController.deletion.DodeleteFile(root, counter(listener)));
    }

    public void copyEntireProject(final ServiceListener listener, final Context context) {
        final File project = new File(Core.projectController.getLoadedProjectLocation(context));
        // Fails at once when the loaded location is not a directory, as with a compiled game's
        // asset path. Otherwise each copied file raises the progress count with a total of 0.
        run(listener, () -> project.isDirectory() && new BCopy().doCopy(project, getPackageFolder(context), new BCopyListener() {
            int copied = 0;

            @Override
            public void onError() {
            }

            @Override
            public void onSucess() {
                listener.onProgressChange(++copied, 0);
            }
        }));
    }

    /**
     * The editor's private folder and the Java library don't go into the package; the library
     * and the app's icon come back in copyJavaRuntime, after the renaming.
     */
    public void deleteInitialFiles(ServiceListener listener, Context context) {
        final File root = getPackageFolder(context);
        run(listener, () -> {
            boolean deleted = true;
            for (String name : new String[]{Core.settingsController.editor.privateEngineFolder, "JAVARuntime"}) {
                File folder = new File(root, name);
                // Uses &= so that both folders are still tried even when the first deletion fails;
                // any failure fails the step.
                if (folder.exists()) deleted &= Core.projectController.deletion.DodeleteFile(folder, counter(listener));
            }
            return deleted;
        });
    }

    public void moveWorldZero(ServiceListener listener, Context context) {
        final File root = getPackageFolder(context);
        run(listener, () -> {
            // worldZero is relative to the package root, e.g. "Worlds/Main.world" is renamed to
            // "worldzero" at the top. A missing, empty or unrenamable world fails the step.
            String worldZero = pendingCompilation != null ? pendingCompilation.worldZero : null;
            if (worldZero == null || worldZero.isEmpty()) return false;
            return new File(root, worldZero).renameTo(new File(root, "worldzero"));
        });
    }

    /**
     * Every file but the world zero and the Java scripts gets a short name that keeps its
     * extension, e.g. "Files/Textures/Grass.jpg" becomes "0.jpg"; a Java class needs its own file
     * name, so the scripts stay where they are.
     */
    public void generateDictionary(ServiceListener listener, Context context) {
        final File root = getPackageFolder(context);
        run(listener, () -> {
            // A fresh dictionary on each run, so entries from an earlier build in the same
            // instance are not kept.
            buildDictionary = new BuildDictionary();
            addToDictionary(root, "");
            return true;
        });
    }

    private void addToDictionary(File folder, String relativeFolder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            String relative = relativeFolder + file.getName();
            if (file.isDirectory()) {
                addToDictionary(file, relative + "/");
            } else if (!relative.equals("worldzero") && !relative.endsWith(FormatDictionaries.JAVA)) {
                // The index is the dictionary size before this file is added, so names run 0, 1,
                // 2… in the order listFiles returns. That order is not guaranteed, so the same
                // file may get a different number in another build.
                buildDictionary.addFile(new BuildDicFile(relative, buildDictionary.getFiles().size() + StringUtils.getExtensionName(relative)));
            }
        }
    }

    public void renameFilesFromDic(ServiceListener listener, Context context) {
        final File root = getPackageFolder(context);
        run(listener, () -> {
            int renamed = 0;
            for (BuildDicFile file : buildDictionary.getFiles()) {
                // Stops at the first failed rename. Files renamed before it keep their new names,
                // and the folders they left stay until deleteEmptyFolders.
                if (!new File(root, file.getOrig()).renameTo(new File(root, file.getNewName()))) return false;
                // The total is known here, so progress reports a count against the dictionary
                // size.
                listener.onProgressChange(++renamed, buildDictionary.getFiles().size());
            }
            return true;
        });
    }

    /**
     * Points the paths in the worlds and materials at the new names; each path found counts as a
     * use of its file.
     */
    public void changeFilePaths(ServiceListener listener, final Context context) {
        final File root = getPackageFolder(context);
        run(listener, () -> {
            // worldzero is left out of the dictionary by generateDictionary, so it is handled
            // first on its own.
            boolean changed = changeWorldPaths(root, "worldzero", context);
            for (BuildDicFile file : buildDictionary.getFiles()) {
                // The short names keep their extensions, so the new name alone is enough to tell
                // worlds and materials apart.
                if (file.getNewName().endsWith(".world")) {
                    changed &= changeWorldPaths(root, file.getNewName(), context);
                } else if (file.getNewName().endsWith(".mat")) {
                    changed &= changeMaterialPaths(new File(root, file.getNewName()), context);
                }
            }
            return changed;
        });
    }

    private boolean changeWorldPaths(File root, String name, Context context) {
        Scene scene = WorldController.loadWorldStatic(new File(root, name).getAbsolutePath(), false, context, true);
        // A world that cannot be loaded makes changeFilePaths fail, but the loop there still goes
        // on to the remaining files.
        if (scene == null) return false;
        scene.reloadFilesPaths(buildDictionary);
        return WorldController.saveWorldByPassTest(scene, root.getAbsolutePath(), name, context, true);
    }

    private boolean changeMaterialPaths(File file, Context context) {
        // Gson returns null for null input, so an unreadable material is caught by the null check
        // below.
        Material material = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJsonFromRoot(file.getAbsolutePath(), context), Material.class);
        if (material == null) return false;
        material.reloadFilesPaths(buildDictionary);
        return Core.classExporter.exportJsonToRoot(file.getAbsolutePath(), Core.classExporter.getBuilder().toJson(material), context);
    }

    public void copyJavaRuntime(ServiceListener listener, Context context) {
        final String project = Core.projectController.getLoadedProjectLocation(context);
        final File runtime = new File(project, "JAVARuntime");
        final String icon = ProjectAdapterUtils.getAppIconLocation(context);
        final File root = getPackageFolder(context);
        // The runtime is copied from the original project, since deleteInitialFiles removed it
        // from the package. The icon keeps its path relative to the project, e.g. project
        // "/p/Game" and icon "/p/Game/_EDITOR/icon.png" give root + "/_EDITOR/icon.png". An absent
        // source passes; because of &&, a failed runtime copy skips the icon.
        run(listener, () -> (!runtime.exists() || new BCopy().doCopy(runtime, new File(root, "JAVARuntime"), null))
                && (!new File(icon).exists() || new BCopy().doCopy(new File(icon), new File(root, icon.substring(project.length())), null)));
    }

    public void deleteEmptyFolders(ServiceListener listener, Context context) {
        final File root = getPackageFolder(context);
        run(listener, () -> {
            // Always succeeds; folders that could not be listed or deleted are simply left.
            deleteEmptyFolders(root);
            return true;
        });
    }

    /**
     * Depth-first, so a folder holding only empty folders becomes empty and is removed too. The
     * root itself is never deleted.
     */
    private void deleteEmptyFolders(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                deleteEmptyFolders(file);
                String[] left = file.list();
                if (left != null && left.length == 0) file.delete();
            }
        }
    }

    /**
     * Files that no world or material names are left out of the package.
     */
    public void deleteUnusedFromDic(ServiceListener listener, Context context) {
        final File root = getPackageFolder(context);
        run(listener, () -> {
            for (BuildDicFile file : buildDictionary.getFiles()) {
                // Usage counts come only from changeFilePaths, so this must run after it. Failed
                // deletions are ignored and the step always succeeds.
                if (file.getUsageCount() == 0) new File(root, file.getNewName()).delete();
            }
            return true;
        });
    }

    public void compressZip(ServiceListener listener, Context context) {
        final File root = getPackageFolder(context);
        final File zip = getPackageZip(context);
        run(listener, () -> {
            // Removes the old zip first, so a leftover from an earlier build cannot be taken as
            // this build's output; success means only that a zip file exists afterwards.
            if (zip.exists()) zip.delete();
            ZipUtils.createZip(root.getAbsolutePath(), zip.getParent(), zip.getName());
            return zip.isFile();
        });
    }

    /**
     * Sends the zip to the server for the requested build, reporting the MB sent.
     */
    public void startUpload(PendingCompilation compilation, final ServiceListener listener, Context context) {
        // Unlike requestCompilation, this needs a non-null listener; it also receives the upload
        // progress through FUUriParameters.
        new UploadUriAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                listener.onSucess();
            }

            @Override
            public void processError(String output) {
                listener.onError();
            }
        }).execute(new FUUriParameters(Uri.fromFile(getPackageZip(context)),
                Core.settingsController.serverPreferences.getUrl(ServerPreferences.COMPILLER, "uploadAssets.php"),
                new String[]{"id=" + compilation.buildID}, listener, context));
    }

    private File getPackageFolder(Context context) {
        // The same fixed folder is used for every build, which is why deleteBuildFiles clears it
        // first.
        return new File(Folders.getExternalStorageFolder(context) + "/ValreRix/Builder/compiled");
    }

    private File getPackageZip(Context context) {
        return new File(Folders.getExternalStorageFolder(context) + "/ValreRix/Builder/compiled.zip");
    }

    /**
     * A new counter for each call, so each deletion's progress starts from 1.
     */
    private Listener counter(final ServiceListener listener) {
        return new Listener() {
            int deleted = 0;

            @Override
            public void onSucess() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFileDeleted() {
                listener.onProgressChange(++deleted, 0);
            }
        };
    }

    /**
     * Returns true on success; returning false or throwing reports onError.
     */
    private interface Step {
        boolean run();
    }

    private void run(final ServiceListener listener, final Step step) {
        // AsyncTask.execute(Runnable) uses AsyncTask's serial executor, so queued steps run one at
        // a time in the order submitted. The listener is called on that worker thread, not the UI
        // thread.
        AsyncTask.execute(() -> {
            boolean done;
            try {
                done = step.run();
            } catch (Exception e) {
                Core.console.LogError("Build step failed: " + e);
                done = false;
            }
            if (done) listener.onSucess();
            else listener.onError();
        });
    }
}
