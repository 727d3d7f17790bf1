package com.valrerix.liteengine.Core.Components.ModuleControler.Objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A project file that a module asks the editor to process, read from the module's pipeline.
 */
public class FileCall implements Serializable {

    @Expose
    private String path;

    public String getPath() {
        return path;
    }
}
