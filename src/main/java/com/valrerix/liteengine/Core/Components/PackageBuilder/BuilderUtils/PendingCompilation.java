package com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;

import java.io.Serializable;

/**
 * The cloud build in progress, kept in the app's settings so an interrupted upload can resume.
 * status: 0 building the package, 2 package built, 3 uploaded, -1 upload failed.
 */
public class PendingCompilation implements Serializable {
    @Expose
    public int status;
    @Expose
    public String localProjectName;
    /**
     * The server's id for this build, given when it was requested.
     */
    @Expose
    public String buildID;
    /**
     * The project path of the world the game starts in.
     */
    @Expose
    public String worldZero;

    public static void save(PendingCompilation pendingCompilation, Context context) {
        Core.classExporter.exportSettingJson("builder", "pending.config", Core.classExporter.getBuilder().toJson(pendingCompilation), context);
    }

    /**
     * Null when no build was saved or the file can't be read.
     */
    public static PendingCompilation load(Context context) {
        try {
            return Core.classExporter.getBuilder().fromJson(Core.classExporter.loadSettingJson("builder", "pending.config", context), PendingCompilation.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
