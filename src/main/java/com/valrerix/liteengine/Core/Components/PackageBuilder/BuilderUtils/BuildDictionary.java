/*
 * Holds a list of BuildDicFile entries and looks one up by its original name, tolerating a leading
 * slash and doubled slashes in the query.
 */
package com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuildDictionary implements Serializable {

    @Expose
    private List<BuildDicFile> files = new ArrayList<>();

    public void addFile(BuildDicFile file) {
        files.add(file);
    }

    public List<BuildDicFile> getFiles() {
        return files;
    }

    public void setFiles(List<BuildDicFile> files) {
        this.files = files;
    }

    public void log(String s) {
    }

    /**
     * Tries up to three forms in turn and returns the first match: the url as given, then without
     * one leading slash, then with each "//" pair collapsed. Example: "/img//a.png" is searched as
     * "/img//a.png", then "img//a.png", then "img/a.png". Null or empty input returns null without
     * logging, and a miss on all three logs an error.
     */
    public BuildDicFile findFile(String url) {
        if(url == null || url.isEmpty()){
            return null;
        }

        String toS = url;
        BuildDicFile file1 = doSearch(toS);
        if (file1 != null) {
            return file1;
        }

        String modUrl = url;
        if(modUrl.startsWith("/")){
            modUrl = modUrl.substring(1);
        }

        BuildDicFile file2 = doSearch(modUrl);
        if (file2 != null) {
            return file2;
        }

        if(modUrl.contains("//")){
            modUrl = modUrl.replace("//", "/");
        }

        BuildDicFile file3 = doSearch(modUrl);
        if (file3 != null) {
            return file3;
        }

        Core.console.LogError(url + " NOT FOUND");

        return null;

    }

    /**
     * Scans in list order, so among duplicate originals the first one wins, and its usage count
     * rises on every hit.
     */
    private BuildDicFile doSearch(String url) {

        for (BuildDicFile file : getFiles()) {
            if (file.getOrig().equals(url)) {
                file.addUsage();
                return file;
            }
        }

        return null;
    }

}
