/*
 * Stores the terrain vertex grid as a list of VerticesCollum columns indexed by x, each holding
 * positions and normals indexed by z.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class VerticesMap implements Serializable {

    @Expose
    private ArrayList<VerticesCollum> matrix;
    @Expose
    public int resolution = -1;


    public VerticesMap() {
        matrix = new ArrayList<>();
    }

    public void createMatrix(int resolution) {
        // An unchanged size keeps the existing vertices. Otherwise the grid is cleared and
        // rebuilt; 32 gives 32 columns of 32 new vectors each.
        if (this.resolution == resolution) return;

        getMatrix();
        matrix.clear();
        System.gc();


        this.resolution = resolution;

        for (int i = 0; i < resolution; i++) {
            VerticesCollum c = new VerticesCollum(i);
            c.createCollum(resolution);
            getMatrixQuick().add(c);
        }
    }


    public ArrayList<VerticesCollum> getMatrix() {
        if (matrix == null) matrix = new ArrayList<>();
        return matrix;
    }

    public ArrayList<VerticesCollum> getMatrixQuick() {
        return matrix;
    }

    public VerticesCollum getCollum(int axeX) {
        return matrix.get(axeX);
    }
}
