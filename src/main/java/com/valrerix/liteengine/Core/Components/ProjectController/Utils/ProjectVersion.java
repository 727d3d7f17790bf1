/*
 * Serializable record of the app version code and name for a project, plus a GUID and last-open
 * text. The @Expose marks let Gson include all four fields when it is set to require the
 * annotation. getGuid creates and stores a random UUID the first time it finds the GUID null or
 * empty. Later calls, and later serialization, then see that same value.
 */
package com.valrerix.liteengine.Core.Components.ProjectController.Utils;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Utils.StringUtils;

import java.io.Serializable;

public class ProjectVersion implements Serializable {
    @Expose
    public int appVersionCode;
    @Expose
    public String appVersionName;
    @Expose
    public String guid;
    @Expose
    public String lastOpen;

    public ProjectVersion() {
    }

    public ProjectVersion(int appVersionCode, String appVersionName) {
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getGuid() {

        if (guid == null || guid.isEmpty())
            guid = StringUtils.randomUUID();

        return guid;
    }
}
