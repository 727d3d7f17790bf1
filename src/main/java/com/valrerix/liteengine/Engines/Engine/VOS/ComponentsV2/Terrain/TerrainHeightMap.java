/*
 * Stores terrain heights as a square grid: a list of columns indexed by x, each a MatrixCollum of
 * heights indexed by z.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class TerrainHeightMap implements Serializable {

    @Expose
    private ArrayList<MatrixCollum> matrix;
    @Expose
    public int resolution = -1;


    public TerrainHeightMap() {
        matrix = new ArrayList<>();
    }

    public void createMatrix(int resolution) {
        // An unchanged size keeps the current heights. Because resolution starts at -1, the first
        // call with any size from 0 up builds the grid; for 64 it makes 64 columns of 64 zeros,
        // 4096 heights.
        if (this.resolution == resolution) return;

        getMatrix();
        matrix.clear();
        System.gc();

        this.resolution = resolution;

        for (int i = 0; i < resolution; i++) {
            MatrixCollum c = new MatrixCollum(i);
            c.createCollum(resolution);
            getMatrixQuick().add(c);
        }
    }


    public ArrayList<MatrixCollum> getMatrix() {
        if (matrix == null) matrix = new ArrayList<>();
        return matrix;
    }

    public ArrayList<MatrixCollum> getMatrixQuick() {
        return matrix;
    }

    public MatrixCollum getCollum(int axeX) {
        return matrix.get(axeX);
    }
}
