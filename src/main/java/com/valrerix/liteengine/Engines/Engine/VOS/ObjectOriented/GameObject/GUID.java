package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.UUID;

/**
 * An object's two ids. The single GUID is unique per object and is made on first read; the
 * duplicable GUID (the "Meta ID") is shared by copies, so animations find their targets in them.
 */
public class GUID implements Serializable {

    @Expose
    private String singleGUID;
    @Expose
    private String duplicableGUID;

    private transient JAVARuntime.GUID run;

    public GUID() {
        this.duplicableGUID = UUID.randomUUID().toString();
    }

    public GUID(String duplicableGUID) {
        this.duplicableGUID = duplicableGUID;
    }

    public String getSINGLE_GUID() {
        if (singleGUID == null)
            singleGUID = UUID.randomUUID().toString();
        return singleGUID;
    }

    public String getDUPLICABLE_GUID() {
        if (duplicableGUID == null)
            duplicableGUID = UUID.randomUUID().toString();
        return duplicableGUID;
    }

    public void setDUPLICABLE_GUID(String duplicableGUID) {
        this.duplicableGUID = duplicableGUID;
    }

    public JAVARuntime.GUID toJAVARuntime() {
        if (run == null)
            run = new JAVARuntime.GUID(this);
        return run;
    }
}
