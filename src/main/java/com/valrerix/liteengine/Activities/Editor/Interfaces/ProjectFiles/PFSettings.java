package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Components.ProjectController.PFOptions;

/**
 * The project files list options saved in pf/pfsettings.config. The defaults are those of the
 * list's first load.
 */
public class PFSettings {
    @Expose
    public PFOptions.Order order = PFOptions.Order.Alphabetical;
    @Expose
    public boolean inverse = false;
    @Expose
    public boolean showHide = false;
    @Expose
    public boolean showextension = false;
    @Expose
    public boolean foldersOnTop = true;
}
