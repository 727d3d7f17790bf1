/*
 * Per-folder flag, exposed to Gson, that marks whether a folder is excluded from the APK; it
 * defaults to false.
 */
package com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FolderManifest implements Serializable {
    @Expose
    public boolean excludeFromAPK;

    public FolderManifest() {
        excludeFromAPK = false;
    }

    public FolderManifest(boolean excludeFromAPK) {
        this.excludeFromAPK = excludeFromAPK;
    }
}
