/*
 * Stores one column of the height grid: a list of float heights indexed by z, tagged with the
 * column's x position through gridSideID, as TerrainHeightMap.createMatrix builds it.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

class MatrixCollum implements Serializable {
    @Expose
    private ArrayList<Float> heights;
    @Expose
    private int gridSideID;

    public MatrixCollum(int gridSideID) {
        this.gridSideID = gridSideID;
    }

    /**
     * Appends size zero heights after making sure the list exists; it does not clear first, so a
     * second call doubles the length.
     */
    public void createCollum(int size) {
        getHeights();

        for (int i = 0; i < size; i++) {
            getHeightsQuick().add(0F);
        }

    }

    public float getHeight(int axeZ) {
        return heights.get(axeZ);
    }


    public void setHeight(int axeZ, float value) {
        heights.set(axeZ, value);
    }


    public ArrayList<Float> getHeights() {
        if (heights == null) heights = new ArrayList<>();
        return heights;
    }

    /**
     * Returns the field as it is, so it is null until getHeights or createCollum has run.
     */
    public ArrayList<Float> getHeightsQuick() {
        return heights;
    }

    public void setHeights(ArrayList<Float> heights) {
        this.heights = heights;
    }

    public int getGridSideID() {
        return gridSideID;
    }

    public void setGridSideID(int gridSideID) {
        this.gridSideID = gridSideID;
    }
}
