/*
 * Holds a single mutable integer id.
 */
package com.valrerix.liteengine.Engines.Graphics.VAOS;

public class VBID {
    public int id;

    public VBID(int id){
        this.id = id;
    }
}
