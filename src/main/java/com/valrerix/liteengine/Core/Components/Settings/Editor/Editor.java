package com.valrerix.liteengine.Core.Components.Settings.Editor;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Utils.Folders;

/**
 * Editor settings: the app's folders under its external files directory, the project's private
 * folder, the inspector refresh interval and the gizmos of cameras and colliders.
 */
public class Editor {
    /**
     * Folder inside every project that holds the editor's own files (working scene copy, version,
     * game view and module configs).
     */
    public String privateEngineFolder = "_EDITOR";

    /**
     * Inspector entries poll their values at a random interval between these, in milliseconds.
     */
    public int inspectorRefreshRateMin = 250;
    public int inspectorRefreshRateMax = 500;

    public Gizmo CAMERA = new Gizmo("Engine/Primitives/Models/cube.obj", true, "SelfIlumin/Simple", new ColorINT(255, 255, 255, 255));
    public Gizmo BOXCOLLIDER = new Gizmo("Engine/Primitives/Models/cube.obj", true, "SelfIlumin/Transparent", new ColorINT(100, 0, 255, 0));
    public Gizmo SPHERECOLLIDER = new Gizmo("Engine/Primitives/Models/sphere.obj", true, "SelfIlumin/Transparent", new ColorINT(100, 0, 255, 0));

    /**
     * Relative to the app's external files directory; the download manager takes paths in this
     * form, and content URIs of these files end with it.
     */
    public static final String APP_FOLDER = "ValreRix";
    public static final String PROJECTS_FOLDER = APP_FOLDER + "/Projects";

    public String getProjectsDirectory(Context context) {
        return Folders.getExternalStorageFolder(context) + "/" + PROJECTS_FOLDER;
    }

    public String getBackupsDirectory(Context context) {
        return getAppDirectory(context) + "/Backups";
    }

    public String getPluginsDirectory(Context context) {
        return getAppDirectory(context) + "/Plugins";
    }

    public String getSettingsDirectory(Context context) {
        return getAppDirectory(context) + "/Settings";
    }

    public String getExportedPackagesDirectory(Context context) {
        return getAppDirectory(context) + "/ExportedPackages";
    }

    private String getAppDirectory(Context context) {
        return Folders.getExternalStorageFolder(context) + "/" + APP_FOLDER;
    }
}
