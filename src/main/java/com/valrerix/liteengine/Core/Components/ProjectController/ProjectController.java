package com.valrerix.liteengine.Core.Components.ProjectController;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Activities.Home.ProjectFolder;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Components.ClassExporter;
import com.valrerix.liteengine.Core.Components.ProjectController.Extends.Deletion.Deletion;
import com.valrerix.liteengine.Core.Components.ProjectController.Utils.AskUpdate;
import com.valrerix.liteengine.Core.Components.ProjectController.Utils.ProjectVersion;
import com.valrerix.liteengine.Core.Components.ProjectController.Utils.UpgradeModels;
import com.valrerix.liteengine.Core.Components.ProjectController.Utils.VersionController2Editor;
import com.valrerix.liteengine.Core.Components.Settings.Editor.Editor;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Utils.DateTime.TimeDate;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;
import com.valrerix.liteengine.Utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * The projects folder and the project open in the editor. Projects live in
 * <external files>/ValreRix/Projects/<name>; a compiled game reads its project from the app's
 * assets folder "compiled" instead.
 */
public class ProjectController {
    /**
     * Projects saved by app versions up to this code have models in the old format; opening one
     * offers to re-import them.
     */
    private static final int LAST_OLD_MODELS_VERSION = 125;
    private static final String COMPILED_FOLDER = "compiled";

    public String loadedProjectName = "";
    /**
     * The tree returned by the last getProjectFiles of the whole project.
     */
    public List<PFile> projectFiles;
    public Deletion deletion = new Deletion();

    private boolean compiled = false;

    public String getLoadedProjectName() {
        return loadedProjectName == null ? "" : loadedProjectName;
    }

    /**
     * The absolute folder of the loaded project, or "@@ASSET@@compiled" for a compiled game.
     */
    public String getLoadedProjectLocation(Context context) {
        if (compiled) return ClassExporter.ASSET_MARK + COMPILED_FOLDER;
        return getProjectLocation(getLoadedProjectName(), context);
    }

    public String getProjectLocation(String projectName, Context context) {
        return Core.settingsController.editor.getProjectsDirectory(context) + "/" + projectName;
    }

    /**
     * The project's folder relative to the app's external files directory, as
     * DownloadManager.Request.setDestinationInExternalFilesDir takes it.
     */
    public String getProjectLocationWESF(String projectName, Context context) {
        return Editor.PROJECTS_FOLDER + "/" + projectName;
    }

    public void LoadProject(Context context, String projectName) {
        compiled = false;
        loadedProjectName = projectName;
        projectFiles = null;
    }

    public void LoadCompiled() {
        compiled = true;
        loadedProjectName = COMPILED_FOLDER;
        projectFiles = null;
    }

    /**
     * True while a compiled game, not a project, is loaded.
     */
    public boolean isCompiled() {
        return compiled;
    }

    public void unloadProject() {
        compiled = false;
        loadedProjectName = "";
        projectFiles = null;
    }

    // Project lists for the home screen and the store

    public List<String> getProjectList(Context context) {
        List<String> names = new ArrayList<>();
        for (File folder : listProjectFolders(context)) {
            names.add(folder.getName());
        }
        return names;
    }

    /**
     * One entry per project folder. Size and version are left unset; the home screen reads them in
     * the background.
     */
    public List<ProjectFolder> getHomeProjects(Context context) {
        List<ProjectFolder> projects = new ArrayList<>();
        for (File folder : listProjectFolders(context)) {
            projects.add(new ProjectFolder(folder.getName(), 0, 0, folder, null));
        }
        return projects;
    }

    private List<File> listProjectFolders(Context context) {
        List<File> folders = new ArrayList<>();
        File[] files = new File(Core.settingsController.editor.getProjectsDirectory(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) folders.add(file);
            }
        }
        return folders;
    }

    // Project file trees

    public List<PFile> getProjectFiles(Context context, PFOptions options) {
        projectFiles = getFilesInsideFolder(new File(getLoadedProjectLocation(context)), context, -1, options);
        return projectFiles;
    }

    /**
     * The tree under a folder of the loaded project, e.g. "Files/Models".
     */
    public List<PFile> getProjectFiles(Context context, String folder, PFOptions options) {
        return getFilesInsideFolder(new File(getLoadedProjectLocation(context) + "/" + folder), context, -1, options);
    }

    /**
     * Only the entries directly inside a folder of the loaded project; empty when it is missing.
     */
    public List<PFile> getFilesInAFolder(String folder, Context context) {
        return getFilesInsideFolder(new File(getLoadedProjectLocation(context) + "/" + folder), context, 0, null);
    }

    /**
     * The entries of an absolute folder with their paths and types; folders carry their contents
     * down to maxDepth levels below (a negative maxDepth has no limit). Null options list everything
     * alphabetically with full names.
     */
    public List<PFile> getFilesInsideFolder(File folder, Context context, int maxDepth, PFOptions options) {
        List<PFile> result = new LinkedList<>();
        File[] files = folder.listFiles();
        if (files == null) return result;

        List<File> entries = new ArrayList<>();
        for (File file : files) {
            if (options == null || options.showHidden || !isHidden(file)) entries.add(file);
        }
        sort(entries, options);

        for (File file : entries) {
            String name = StringUtils.getFileName(file.getName(), options != null && !options.showExtension && !file.isDirectory());
            // PFile types itself: a folder is a Directory, a file goes by its extension.
            PFile pFile = new PFile(file.getAbsolutePath(), name);
            if (file.isDirectory() && maxDepth != 0) {
                pFile.getFiles().addAll(getFilesInsideFolder(file, context, maxDepth - 1, options));
            }
            result.add(pFile);
        }
        return result;
    }

    private boolean isHidden(File file) {
        String name = file.getName();
        return name.startsWith(".") || name.equals(Core.settingsController.editor.privateEngineFolder) || name.equals("pfile.config");
    }

    private void sort(List<File> files, final PFOptions options) {
        final boolean byDate = options != null && options.order == PFOptions.Order.CreationDate;
        Comparator<File> comparator = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (byDate) return Long.compare(a.lastModified(), b.lastModified());
                return a.getName().compareToIgnoreCase(b.getName());
            }
        };
        if (options != null && options.inverse) comparator = Collections.reverseOrder(comparator);
        Collections.sort(files, comparator);

        if (options != null && options.foldersOnTop) {
            // A stable sort, so the order above holds within folders and within files.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Boolean.compare(!a.isDirectory(), !b.isDirectory());
                }
            });
        }
    }

    // Version controller over _EDITOR/pv.config

    /**
     * Records this app's version, the open time and the project's GUID in pv.config. A project
     * saved by an old version asks first whether to re-import its models; refusing closes the
     * editor.
     */
    public void loadProjectOnVersionController(final Activity activity, final VersionController2Editor versionController2Editor) {
        ProjectVersion loaded = null;
        try {
            loaded = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson(Core.settingsController.editor.privateEngineFolder, "pv.config", activity), ProjectVersion.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final ProjectVersion projectVersion = loaded != null ? loaded : new ProjectVersion();
        final int appVersionCode = getAppVersionCode(activity);

        if (loaded != null && loaded.appVersionCode <= LAST_OLD_MODELS_VERSION && loaded.appVersionCode < appVersionCode) {
            askUpdate(activity, new AskUpdate() {
                @Override
                public void confirm() {
                    PopupDialog popupDialog = new PopupDialog(activity, new Listener() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    new UpgradeModels().reImportAllObjs(activity, popupDialog, dialog -> {
                        saveProjectVersion(activity, projectVersion, appVersionCode);
                        activity.runOnUiThread(dialog::dimiss);
                    });
                }

                @Override
                public void cancel() {
                    if (versionController2Editor != null) versionController2Editor.exitZeroEditor();
                }
            });
        } else {
            saveProjectVersion(activity, projectVersion, appVersionCode);
        }
    }

    private void askUpdate(Activity activity, final AskUpdate askUpdate) {
        final SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(new MLString("Update project", "Atualizar projeto").toString())
                .setContentText(new MLString("This project was saved by an older version. Its models must be imported again to open it here.",
                        "Este projeto foi salvo por uma versão antiga. Os modelos precisam ser importados de novo para abri-lo aqui.").toString())
                .setConfirmText(new MLString("Update", "Atualizar").toString())
                .setConfirmClickListener(sDialog -> {
                    dialog.dismissWithAnimation();
                    askUpdate.confirm();
                })
                .setCancelText(new MLString("Close", "Fechar").toString())
                .setCancelClickListener(sDialog -> {
                    dialog.dismissWithAnimation();
                    askUpdate.cancel();
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void saveProjectVersion(Context context, ProjectVersion projectVersion, int appVersionCode) {
        projectVersion.setAppVersionCode(appVersionCode);
        projectVersion.setAppVersionName(Core.settingsController.getAppVersion(context));
        projectVersion.getGuid();
        projectVersion.lastOpen = TimeDate.getCurrentTime();
        Core.classExporter.exportJson(Core.settingsController.editor.privateEngineFolder, "pv.config", Core.classExporter.getBuilder().toJson(projectVersion), context);
    }

    private int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
