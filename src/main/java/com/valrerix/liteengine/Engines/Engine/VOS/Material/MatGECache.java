package com.valrerix.liteengine.Engines.Engine.VOS.Material;

/**
 * Values last uploaded for a material, so the graphics engine sends a uniform only when it changes.
 */
public class MatGECache {

    public int lastSentAmbientColor;
    public int lastSentLightQuantity;
    public boolean sentAnyLightQuantity;

}
