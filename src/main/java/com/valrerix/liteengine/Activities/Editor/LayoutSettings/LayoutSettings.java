/*
 * Holds the editor's landscape and portrait layouts plus an orientation lock, with Gson @Expose
 * marking the persisted fields. load must run before getLayout or destroy, because it creates or
 * re-attaches both Orientation objects. getLayout picks one of them from the global
 * Screen.orientation.
 */
package com.valrerix.liteengine.Activities.Editor.LayoutSettings;

import android.app.Activity;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;

import java.io.Serializable;

public class LayoutSettings implements Serializable {
    @Expose
    private Orientation landScape;

    @Expose
    private Orientation portrait;

    @Expose
    private LockOrientation lockOrientationV2 = LockOrientation.Landscape;

    /**
     * When create is true, both layouts start from defaults. Otherwise deserialized layouts get
     * the activity as their context, and a missing one is built with create false. A null create
     * throws on unboxing.
     */
    public void load(Activity activity, Boolean create) {
        if (create) {
            landScape = new Orientation(activity, create);
            portrait = new Orientation(activity, create);
        } else {
            if (landScape != null) {
                landScape.setContext(activity);
            } else {
                landScape = new Orientation(activity, create);
            }

            if (portrait != null) {
                portrait.setContext(activity);
            } else {
                portrait = new Orientation(activity, create);
            }
        }
    }

    /**
     * A Screen.orientation that is neither Portrait nor Landscape falls back to the portrait
     * layout.
     */
    public Orientation getLayout() {
        if (Screen.orientation == Screen.Orientation.Portrait) {
            return portrait;
        } else if (Screen.orientation == Screen.Orientation.Landscape) {
            return landScape;
        }

        return portrait;
    }

    /**
     * Dereferences both layouts, so load must have run; afterwards getLayout returns null until
     * load runs again.
     */
    public void destroy() {
        landScape.destroy();
        portrait.destroy();

        landScape = null;
        portrait = null;
    }

    public enum LockOrientation {
        Unlock,
        Landscape,
        Portrait
    }

    public void setLockOrientation(LockOrientation lockOrientationV2) {
        this.lockOrientationV2 = lockOrientationV2;
    }

    public LockOrientation getLockOrientation() {
        return lockOrientationV2;
    }
}
