/*
 * Describes one parameter a shader declares: the identifier used in shader code, a display name, a
 * value type and a default value. Each typed constructor picks the Type from the Java type of its
 * default, so only the matching default field is filled and the rest keep null or 0. The
 * two-argument form yields a Notetext entry with no value. ShaderV2 keeps an array of these, and
 * its findEntryTittle maps a codeName to the name held here.
 */
package com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2;

import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;

public class ShaderEntry {
    /**
     * Set by every constructor; the plain three-argument one takes it directly instead of
     * inferring it.
     */
    public Type type;

    public String codeName;
    public String name;

    /**
     * Only the default matching type is set; e.g. the Float constructor leaves defaultTexture,
     * defaultColor and defaultVector2 null.
     */
    public String defaultTexture=null;
    public ColorINT defaultColor=null;
    public Vector2 defaultVector2=null;
    public float defaultFloat=0;


    /**
     * Changed only through setSendOnShadowMap, which returns this so it can be chained onto a
     * constructor.
     */
    public boolean sendOnShadowMap=false;//false is default

    /**
     * Leaves every default unset, so a Float entry built here has defaultFloat 0.
     */
    public ShaderEntry(Type type, String codeName, String name) {
        this.type = type;
        this.codeName = codeName;
        this.name = name;
    }

    public ShaderEntry(String codeName, String name) {
        this.codeName = codeName;
        this.type=Type.Notetext;
        this.name = name;
    }

    public ShaderEntry(String codeName, String name, float defaultFloat) {
        this.codeName = codeName;
        this.name = name;
        this.defaultFloat = defaultFloat;
        this.type=Type.Float;
    }

    public ShaderEntry(String codeName, String name, ColorINT defaultColor) {
        this.codeName = codeName;
        this.name = name;
        this.defaultColor = defaultColor;
        this.type=Type.Color;
    }

    public ShaderEntry(String codeName, String name, Vector2 defaultVector2) {
        this.codeName = codeName;
        this.name = name;
        this.defaultVector2 = defaultVector2;
        this.type=Type.Vector2;
    }

    /**
     * A String third argument selects this overload, so ShaderEntry("a", "b", "c") is a Texture
     * entry whose default is "c".
     */
    public ShaderEntry(String codeName, String name, String defaultTexture) {
        this.codeName = codeName;
        this.name = name;
        this.defaultTexture = defaultTexture;
        this.type=Type.Texture;
    }

    public boolean isSendOnShadowMap() {
        return sendOnShadowMap;
    }

    public ShaderEntry setSendOnShadowMap(boolean sendOnShadowMap) {
        this.sendOnShadowMap = sendOnShadowMap;
        return this;
    }

    public enum Type {
        Texture,
        Color,
        Vector2,
        Notetext,
        Float
    }

}
