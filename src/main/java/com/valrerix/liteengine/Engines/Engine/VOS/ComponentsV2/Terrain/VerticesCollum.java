/*
 * Stores one column of the vertex grid as two parallel lists, positions and normals, indexed by z
 * and tagged with the column's x position through gridSideID. VerticesMap builds one for each
 * column.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.io.Serializable;
import java.util.ArrayList;

class VerticesCollum implements Serializable {
    @Expose
    private ArrayList<Vector3> positions;
    @Expose
    private ArrayList<Vector3> normals;
    @Expose
    private int gridSideID;

    public VerticesCollum(int gridSideID) {
        this.gridSideID = gridSideID;
    }

    /**
     * Appends size new Vector3 values to each list, so both stay the same length; it does not
     * clear first, so a second call doubles them.
     */
    public void createCollum(int size) {
        getHeights();
        getNormals();

        for (int i = 0; i < size; i++) {
            getHeightsQuick().add(new Vector3());
            getNormalsQuick().add(new Vector3());
        }
    }

    public Vector3 getPosition(int axeZ) {
        return positions.get(axeZ);
    }

    public Vector3 getNormal(int axeZ) {
        return normals.get(axeZ);
    }

    /**
     * Returns the positions list, creating it when null; getHeightsQuick and setHeights work on
     * the same list.
     */
    public ArrayList<Vector3> getHeights() {
        if (positions == null) positions = new ArrayList<>();
        return positions;
    }

    public ArrayList<Vector3> getHeightsQuick() {
        return positions;
    }

    public void setHeights(ArrayList<Vector3> positions) {
        this.positions = positions;
    }

    public ArrayList<Vector3> getNormals() {
        if (normals == null) normals = new ArrayList<>();
        return normals;
    }

    /**
     * Returns the field as it is, so it is null until getNormals or createCollum has run.
     */
    public ArrayList<Vector3> getNormalsQuick() {
        return normals;
    }

    public void setNormals(ArrayList<Vector3> normals) {
        this.normals = normals;
    }

    public int getGridSideID() {
        return gridSideID;
    }

    public void setGridSideID(int gridSideID) {
        this.gridSideID = gridSideID;
    }
}
