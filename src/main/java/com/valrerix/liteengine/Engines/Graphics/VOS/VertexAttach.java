/*
 * Bundles three ints for the position, texture-coordinate and normal vertex attributes; the
 * constructor sets all three and the fields stay publicly writable.
 */
package com.valrerix.liteengine.Engines.Graphics.VOS;

public class VertexAttach {

    public int positionAttribute;
    public int texCoordAttribute;
    public int normalsAttribute;

    public VertexAttach(int positionAttribute, int texCoordAttribute, int normalsAttribute) {

        this.positionAttribute = positionAttribute;
        this.texCoordAttribute = texCoordAttribute;
        this.normalsAttribute = normalsAttribute;

    }
}
