/*
 * Holds a terrain's saved state: grid resolution, render model, height map and collision
 * triangles. changedSaved marks whether the current state has been written. update applies a
 * scheduled resolution change and marks the data unsaved; saveData writes JSON only while the data
 * is unsaved.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.SnackCore;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.SnackMessage;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;

public class TerrainData implements Serializable {

    // Base
    @Expose
    public int resolution = 64;
    @Expose
    public TerrainModel terrainModel = new TerrainModel();

    // Altura
    @Expose
    public TerrainHeightMap terrainHeightMap;

    // Collision
    @Expose
    public ArrayList<CollisionTriangle> collisionTriangles;

    @Expose
    public boolean changedSaved = false;

    /**
     * Transient, so it is never serialized; resetModels sets it to null.
     */
    transient public TerrainCollision collisionController = null;

    public boolean scheduleReset = false;
    public int scheduleResolution = 64;

    /**
     * Applies a reset requested through scheduleResolution and scheduleReset. For example,
     * scheduleResolution 128 makes resolution 128 and clears changedSaved, so the next saveData
     * writes again.
     */
    public void update() {
        if (scheduleReset) {
            changedSaved = false;
            resolution = scheduleResolution;
            scheduleReset = false;
        }
    }

    public void resetModels() {
        terrainModel = new TerrainModel();
        collisionController = null;
        collisionTriangles = new ArrayList<>();
    }

    public void reset() {
        changedSaved = false;
    }

    public void saveData(String path, Context context) {
        if (!changedSaved) {
            // Set before writing, so a null or empty path still counts as saved, and the snackbar
            // message still shows.
            changedSaved = true;

            if (path != null && !path.isEmpty()) {
                String data = Core.classExporter.getBuilder().toJson(this);

                Core.classExporter.exportJson(path, data, context);
            }

            try {
                SnackCore.addMessage(new SnackMessage("Saving terrain", "ValreRix", R.drawable.fire, R.color.snackbar_yellow, SnackMessage.Time.MEDIUM));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
