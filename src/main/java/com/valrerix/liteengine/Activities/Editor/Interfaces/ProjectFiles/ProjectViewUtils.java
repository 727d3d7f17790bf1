package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Core.Components.WorldController.WorldController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.MagicScript.MagicScript;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPOPFile;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain.TerrainData;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.Models.Obj.ObjImport;
import com.valrerix.liteengine.Utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The project files popups. The new-file popups take the absolute folder to create in (ending
 * in "/") and ask a name; the dialog stays open while the name is empty or taken. Export takes a
 * folder relative to the project and writes a zip package, whose entries are project paths, into
 * the exported packages folder. Each popup reports through its callbacks once the work is done.
 * The boolean of the new-file popups changes nothing, except for a module, where it asks for the
 * example.
 */
public class ProjectViewUtils {

    /**
     * The formats whose files name other project files, read to find a package's dependencies.
     */
    private static final List<String> REFERENCING = Arrays.asList(".go", ".mat", ".world", ".anim", ".ns", ".ms", ".msc", ".hpop", ".tdata");
    private static final Pattern QUOTED_PATH = Pattern.compile("\"([^\"]+\\.[A-Za-z0-9]+)\"");
    private static final String PACKAGE = ".zip";

    private interface Writer {
        boolean write(File target, String name);
    }

    public static void ShowNewFolderPopup(Context context, String folder, boolean b, PopupCallbacks callbacks) {
        askName(context, R.string.activity_editor_pfilelongclick_new_folder, folder, "", (target, name) -> target.mkdirs(), callbacks);
    }

    public static void ShowNewNSPopup(Context context, String folder, boolean b, PopupCallbacks callbacks) {
        askName(context, R.string.activity_editor_pfilelongclick_new_nodescript, folder, FormatDictionaries.NODESCRIPT, (target, name) -> {
            NodeScript nodeScript = new NodeScript(target.getName());
            nodeScript.createDefaultNS();
            return writeJson(target, nodeScript, context);
        }, callbacks);
    }

    /**
     * The script starts empty; the scripting editor fills in its template when it opens it.
     */
    public static void ShowNewMSPopup(Context context, String folder, boolean b, PopupCallbacks callbacks) {
        askName(context, R.string.activity_editor_pfilelongclick_new_magicscript, folder, FormatDictionaries.MAGICSCRIPT,
                (target, name) -> writeJson(target, new MagicScript(""), context), callbacks);
    }

    /**
     * A component whose class is named after the file, as the Java compiler expects.
     */
    public static void ShowNewJavaPopup(Context context, String folder, PopupCallbacks callbacks) {
        askName(context, R.string.activity_editor_pfilelongclick_new_java, folder, FormatDictionaries.JAVA, (target, name) -> writeText(target,
                "import JAVARuntime.*;\n\n" +
                        "public class " + name + " extends Component {\n\n" +
                        "    /// Run only once\n" +
                        "    public void start() {\n" +
                        "    }\n\n" +
                        "    /// Repeat every frame\n" +
                        "    public void repeat() {\n" +
                        "    }\n" +
                        "}\n", context), callbacks);
    }

    /**
     * A Java editor module; the example one also opens the world objects and inspector panels
     * beside its content and opens only while the game is stopped.
     */
    public static void ShowNewModulePopup(Context context, String folder, boolean example, PopupCallbacks callbacks) {
        askName(context, R.string.activity_editor_pfilelongclick_new_module, folder, FormatDictionaries.JAVA, (target, name) -> writeText(target,
                "import JAVARuntime.*;\n\n" +
                        "public class " + name + " extends Module {\n\n" +
                        "    public " + name + "() {\n" +
                        "        super(\"" + name + "\");\n" +
                        (example ?
                                "        setExecution(new ExecutionAllow(true, false));\n" +
                                        "        addLeftPanel(111101);\n" +
                                        "        addRightPanel(111106);\n" : "") +
                        "    }\n\n" +
                        "    @Override\n" +
                        "    public void onStart() {\n" +
                        (example ? "        Console.log(\"" + name + " opened\");\n" : "") +
                        "    }\n" +
                        "}\n", context), callbacks);
    }

    public static void ShowMaterialPopup(Context context, String folder, boolean b, PopupCallbacks callbacks) {
        askName(context, R.string.activity_editor_pfilelongclick_new_material, folder, FormatDictionaries.MATERIAL,
                (target, name) -> writeJson(target, new Material(), context), callbacks);
    }

    public static void ShowAnimationPopup(Context context, String folder, boolean b, PopupCallbacks callbacks) {
        askName(context, R.string.activity_editor_pfilelongclick_new_animation, folder, FormatDictionaries.ANIMATION,
                (target, name) -> writeJson(target, new Animation(), context), callbacks);
    }

    public static void ShowHPOPPopup(Context context, String folder, boolean b, PopupCallbacks callbacks) {
        askName(context, R.string.pv_new_hpop, folder, FormatDictionaries.HPOP,
                (target, name) -> writeJson(target, new HPOPFile(), context), callbacks);
    }

    public static void ShowTerrainDataopup(Context context, String folder, boolean b, PopupCallbacks callbacks) {
        askName(context, R.string.pv_new_terrain, folder, FormatDictionaries.TERRAINDATA,
                (target, name) -> writeJson(target, new TerrainData(), context), callbacks);
    }

    /**
     * The world is saved empty and builds its example objects the first time it is loaded.
     */
    public static void ShowNewWorldPopup(Context context, String folder, boolean b, PopupCallbacks callbacks) {
        askName(context, R.string.activity_editor_pfilelongclick_new_world, folder, FormatDictionaries.WORLD, (target, name) -> {
            Scene scene = new Scene();
            scene.fileName = target.getName();
            scene.folder = relative(target.getParent(), context);
            scene.createExampleWhenOpen = true;
            return WorldController.saveWorldByPassTest(scene, target.getParent(), target.getName(), context, true);
        }, callbacks);
    }

    /**
     * A copy of the file beside it, under a new name with the same extension.
     */
    public static void ShowDuplicatePopup(Context context, String file, PopupCallbacks callbacks) {
        File source = new File(file);
        askName(context, R.string.activity_editor_refactor_duplicate, source.getParent(), StringUtils.getExtensionName(file), (target, name) -> {
            try {
                Files.copy(source.toPath(), target.toPath());
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }, callbacks);
    }

    /**
     * Packs the folder into one package named as asked; withDependencies adds the project files
     * its files name.
     */
    public static void ShowExportPopup(Context context, String folder, boolean withDependencies, PopupCallbacks callbacks) {
        File source = new File(Core.projectController.getLoadedProjectLocation(context) + "/" + folder);
        askName(context, R.string.pv_export, Core.settingsController.editor.getExportedPackagesDirectory(context), PACKAGE,
                (target, name) -> exportPackage(context, source, target, withDependencies), callbacks);
    }

    /**
     * Packs each folder inside the folder into a package named after it.
     */
    public static void ShowExportFolderChildsPopup(Context context, String folder, boolean withDependencies, PopupCallbacks callbacks) {
        exportChildren(context, folder, withDependencies, true, callbacks);
    }

    /**
     * Packs each file inside the folder into a package named after it.
     */
    public static void ShowExportFolderChildFilesPopup(Context context, String folder, boolean withDependencies, PopupCallbacks callbacks) {
        exportChildren(context, folder, withDependencies, false, callbacks);
    }

    /**
     * Converts a project OBJ (path relative to the project) into vertex files and a prefab in its
     * model folder. Succeeds once the prefab exists.
     */
    public static void ShowObjExtractPopup(Context context, String file, PopupCallbacks callbacks) {
        final List<String> files = new LinkedList<>();
        files.add(file);
        extract(context, R.string.pv_extract, files, callbacks);
    }

    /**
     * Converts every OBJ file under the folder (absolute).
     */
    public static void ShowObjExtractFromFolderPopup(Context context, String folder, PopupCallbacks callbacks) {
        List<String> files = new LinkedList<>();
        for (File obj : listFiles(new File(folder))) {
            if (FormatDictionaries.OBJ.equals(StringUtils.getExtensionName(obj.getName().toLowerCase())))
                files.add(relative(obj.getAbsolutePath(), context));
        }
        extract(context, R.string.pv_extract_all, files, callbacks);
    }

    /**
     * Copies a plugin file into the plugins folder as <name>/main.mspc, where the plugins are
     * loaded from.
     */
    public static void installPlugin(Context context, String path, String name) {
        File target = new File(Core.settingsController.editor.getPluginsDirectory(context) + "/" + StringUtils.getFileName(name, true) + "/main.mspc");
        try {
            target.getParentFile().mkdirs();
            Files.copy(new File(path).toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            Toast.makeText(context, context.getString(R.string.pv_plugin_installed), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.pv_failed), Toast.LENGTH_SHORT).show();
        }
    }

    // Dialogs

    private static void askName(Context context, int title, String folder, String extension, Writer writer, PopupCallbacks callbacks) {
        final EditText editText = new EditText(context);
        editText.setSingleLine();
        editText.setHint(R.string.pv_name);
        final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(context.getString(title))
                .setConfirmText(context.getString(R.string.activity_editor_domagic))
                .setCustomView(editText)
                .show();
        dialog.setConfirmClickListener(d -> {
            String name = StringUtils.projectFileRemoveSpecial(editText.getText().toString());
            if (name.isEmpty()) {
                d.setTitleText(context.getString(R.string.activity_projectbrowser_nameempty));
                return;
            }
            File target = new File(folder, name + extension);
            if (target.exists()) {
                d.setTitleText(context.getString(R.string.pv_exists));
                return;
            }
            d.dismissWithAnimation();
            if (writer.write(target, name)) {
                if (callbacks != null) callbacks.onSucess();
            } else {
                if (callbacks != null) callbacks.onError();
            }
        });
    }

    private static void confirm(Context context, int message, Runnable work) {
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(context.getString(message))
                .setConfirmText(context.getString(R.string.pv_ok))
                .setConfirmClickListener(d -> {
                    d.dismissWithAnimation();
                    work.run();
                })
                .show();
    }

    /**
     * Converts the files off the main thread behind a progress dialog; the callbacks come back on
     * the main thread.
     */
    private static void extract(Context context, int message, List<String> files, PopupCallbacks callbacks) {
        confirm(context, message, () -> {
            final SweetAlertDialog progress = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            progress.setTitleText(context.getString(R.string.pv_working));
            progress.setCancelable(false);
            progress.show();
            new Thread(() -> {
                boolean done = true;
                for (String file : files) {
                    new ObjImport().convertToModels(file, context, 0.5f);
                    String modelFolder = ObjImport.getModelFolder(file, context);
                    String name = modelFolder.substring(modelFolder.lastIndexOf("/") + 1);
                    done &= new File(Core.projectController.getLoadedProjectLocation(context) + "/" + modelFolder + "/" + name + ".go").exists();
                }
                final boolean result = done;
                new Handler(Looper.getMainLooper()).post(() -> {
                    progress.dismissWithAnimation();
                    if (callbacks == null) return;
                    if (result) callbacks.onSucess();
                    else callbacks.onError();
                });
            }).start();
        });
    }

    // Packages

    private static void exportChildren(Context context, String folder, boolean withDependencies, boolean folders, PopupCallbacks callbacks) {
        confirm(context, R.string.pv_export_all, () -> {
            File[] children = new File(Core.projectController.getLoadedProjectLocation(context) + "/" + folder).listFiles();
            boolean done = true;
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory() != folders || isFolderSettings(child)) continue;
                    File target = new File(Core.settingsController.editor.getExportedPackagesDirectory(context), StringUtils.getFileName(child.getName(), true) + PACKAGE);
                    done &= exportPackage(context, child, target, withDependencies);
                }
            }
            if (callbacks == null) return;
            if (done) callbacks.onSucess();
            else callbacks.onError();
        });
    }

    /**
     * Zips source (a file or a folder) with each entry named by its path in the project.
     */
    private static boolean exportPackage(Context context, File source, File target, boolean withDependencies) {
        File project = new File(Core.projectController.getLoadedProjectLocation(context));
        Set<File> files = new LinkedHashSet<>(source.isDirectory() ? listFiles(source) : Arrays.asList(source));
        if (withDependencies) {
            for (File file : new LinkedList<>(files)) addDependencies(project, file, files);
        }
        target.getParentFile().mkdirs();
        String root = project.getAbsolutePath() + "/";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getAbsolutePath().replace(root, "")));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds the project files that file names in quotes ("Files/wood.mat"), and theirs in turn.
     */
    private static void addDependencies(File project, File file, Set<File> files) {
        if (!REFERENCING.contains(StringUtils.getExtensionName(file.getName().toLowerCase()))) return;
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return;
        }
        Matcher matcher = QUOTED_PATH.matcher(text);
        while (matcher.find()) {
            File named = new File(project, matcher.group(1));
            if (named.isFile() && files.add(named)) addDependencies(project, named, files);
        }
    }

    // Files

    /**
     * The files under folder, at every depth, without the folders' list settings (pfile.config).
     */
    private static List<File> listFiles(File folder) {
        List<File> result = new LinkedList<>();
        File[] children = folder.listFiles();
        if (children == null) return result;
        for (File child : children) {
            if (child.isDirectory()) result.addAll(listFiles(child));
            else if (!isFolderSettings(child)) result.add(child);
        }
        return result;
    }

    private static boolean isFolderSettings(File file) {
        return file.getName().equals("pfile.config");
    }

    /**
     * An absolute path inside the loaded project, made relative to it ("Files/a.obj").
     */
    private static String relative(String path, Context context) {
        String root = Core.projectController.getLoadedProjectLocation(context) + "/";
        return path.startsWith(root) ? path.substring(root.length()) : path;
    }

    private static boolean writeJson(File target, Object object, Context context) {
        return writeText(target, Core.classExporter.getBuilder().toJson(object), context);
    }

    private static boolean writeText(File target, String text, Context context) {
        return Core.classExporter.exportJsonToRoot(target.getAbsolutePath(), text, context);
    }
}
