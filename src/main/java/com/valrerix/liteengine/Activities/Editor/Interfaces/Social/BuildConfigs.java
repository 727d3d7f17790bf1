package com.valrerix.liteengine.Activities.Editor.Interfaces.Social;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;

import java.io.Serializable;

/**
 * The APK build settings of the loaded project, kept beside its icon in
 * _EDITOR/APP/Settings/build.config. BuildProjectActivity edits them and PackageBuilder sends them
 * with a build request.
 */
public class BuildConfigs implements Serializable {
    private static final String FOLDER = "_EDITOR/APP/Settings";
    private static final String FILE = "build.config";

    /**
     * The package name is domainName.companyName.appNameP; appName is the launcher label.
     */
    @Expose
    public String domainName;
    @Expose
    public String companyName;
    @Expose
    public String appNameP;
    @Expose
    public String appName;
    @Expose
    public String versionCode;
    @Expose
    public String versionName;
    /**
     * The project path of the world the game starts in.
     */
    @Expose
    public String worldZero;
    @Expose
    public String projectName;
    @Expose
    private Orientations orientations;

    public Orientations getOrientations() {
        if (orientations == null) orientations = new Orientations();
        return orientations;
    }

    public static void save(BuildConfigs buildConfigs, Context context) {
        Core.classExporter.exportJson(FOLDER, FILE, Core.classExporter.getBuilder().toJson(buildConfigs), context);
    }

    /**
     * Null when the project has no saved settings or they can't be read.
     */
    public static BuildConfigs load(Context context) {
        try {
            return Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson(FOLDER, FILE, context), BuildConfigs.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The screen orientations the built game allows.
     */
    public static class Orientations implements Serializable {
        @Expose
        private boolean portrait;
        @Expose
        private boolean landscape;

        public boolean isPortrait() {
            return portrait;
        }

        public void setPortrait(boolean portrait) {
            this.portrait = portrait;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public void setLandscape(boolean landscape) {
            this.landscape = landscape;
        }
    }
}
