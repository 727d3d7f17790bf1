/*
 * Records one mapping from an original name to a new name, plus how many dictionary lookups have
 * matched it; the @Expose fields are the ones Gson writes when it is set to honour that
 * annotation.
 */
package com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BuildDicFile implements Serializable {

    @Expose
    private String orig;
    @Expose
    private String newName;

    @Expose
    private int usageCount = 0;

    public BuildDicFile(String orig, String newName) {
        this.orig = orig;
        this.newName = newName;
    }

    public String getOrig() {
        return orig;
    }

    public void setOrig(String orig) {
        this.orig = orig;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void addUsage() {
        usageCount++;
    }

}
