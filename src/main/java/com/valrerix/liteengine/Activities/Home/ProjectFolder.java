package com.valrerix.liteengine.Activities.Home;

import android.content.Context;

import com.valrerix.liteengine.Core.Components.ProjectController.Utils.ProjectVersion;
import com.valrerix.liteengine.Utils.StringUtils;

import java.io.File;

/**
 * A card of the project grid. type 0 is a project folder, 1 the "new project" tile. size and
 * projectVersion start empty and are filled by the card's background load.
 */
public class ProjectFolder {
    public String tittle;
    public int type;
    public long size;
    public File file;
    public ProjectVersion projectVersion;

    public ProjectFolder(String tittle, int type, long size, File file, ProjectVersion projectVersion) {
        this.tittle = tittle;
        this.type = type;
        this.size = size;
        this.file = file;
        this.projectVersion = projectVersion;
    }

    public String getTittle() {
        return tittle;
    }

    public String getFormatedSize(Context context) {
        return StringUtils.formatBytesSize(context, size);
    }
}
