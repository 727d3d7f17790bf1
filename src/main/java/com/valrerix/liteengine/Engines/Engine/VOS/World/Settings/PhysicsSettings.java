/*
 * Keeps a scene's physics values in fields marked with Gson's @Expose, and lets the editor
 * inspector change them through callbacks. Gravity is created on first read, so settings loaded
 * without it still get a default. The inspector callbacks write straight into the fields and
 * ignore values that are not positive.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.World.Settings;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A scene's physics settings: gravity, solver iterations, and the lowest frame rate simulated in
 * one step (longer frames are split into equal sub-steps).
 */
public class PhysicsSettings implements Serializable {
    /**
     * May be null after deserialization, so other code should read it through getGravity rather
     * than the field.
     */
    @Expose
    private Vector3 gravity;
    @Expose
    private int interations = 10;
    @Expose
    private float minFPS = 30;

    public Vector3 getGravity() {
        // The default is (0, -9.81, 0), Earth's gravity pointing down the y axis. The same
        // instance is returned each time, so a caller that changes it changes these settings.
        if (gravity == null) gravity = new Vector3(0, -9.81f, 0);
        return gravity;
    }

    public void setGravity(Vector3 gravity) {
        this.gravity = gravity;
    }

    public int getInterations() {
        return interations;
    }

    public float getMinFPS() {
        return minFPS;
    }

    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // Without a context the list stays empty, so no entries are shown.
        if (context == null) return entries;

        // The default passed here is the same vector that getGravity creates.
        entries.add(EntryUtils.createVector3("Gravity", getGravity(), new Vector3(0, -9.81f, 0)));
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                // Null, zero and negative values are ignored, so the old count stays: entering 0
                // or -3 leaves it at 10 when it was 10.
                if (v != null && v.int_value > 0) interations = (int) v.int_value;
            }

            @Override
            public Variable get() {
                // The count goes back to the inspector as text, so 10 becomes "10".
                return new Variable("", interations + "");
            }
        }, "Solver iterations", InsEntry.Type.SLInt));
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                // The same rule applies here: 0 or -30 is ignored and the previous frame rate is
                // kept.
                if (v != null && v.float_value > 0) minFPS = v.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", minFPS + "");
            }
        }, "Min FPS", InsEntry.Type.SLFloat));
        return entries;
    }

    /**
     * The settings name no files, so a build has nothing to rename here.
     */
    public void reloadFilesPaths(BuildDictionary buildDictionary) {
    }
}
