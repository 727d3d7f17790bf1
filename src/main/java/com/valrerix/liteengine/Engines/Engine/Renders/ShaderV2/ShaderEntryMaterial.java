/*
 * Holds one material's value for a shader parameter: its type, codeName, title and the texture
 * file, color, vector or float that type uses. Only the @Expose fields are meant for Gson output;
 * the texture object, loadedTexture and the last-sent fields are transient, so they are dropped on
 * serialization and start at their defaults after loading. destroyCache resets most of those
 * last-sent fields. Each constructor fixes the type from its arguments, mirroring ShaderEntry, and
 * setShaderEntry links back to the declaring entry and returns this for chaining.
 */
package com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.Texture.TexConfig;
import com.valrerix.liteengine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;

import java.io.Serializable;

public class ShaderEntryMaterial implements Serializable {

    public ShaderEntry shaderEntry;//not exposed

    @Expose
    public ShaderEntry.Type type;

    @Expose
    public String codeName;

    @Expose
    public String tittle;

    @Expose
    public String textureFile;

    @Expose
    public ColorINT color;

    @Expose
    public Vector2 vector2;

    @Expose
    public float floatValue;

    /**
     * Runtime object kept apart from textureFile; it is not serialized, so after loading it is
     * null until setTexture is called.
     */
    private transient Texture texture;

    /**
     * Cleared by reloadIfCan.
     */
    public transient String loadedTexture;

    //not serialized:

    public transient int lastSentTexID;

    public transient int lastSentColor = 0;

    public transient boolean sentAnyTex = false;

    public transient Vector2 lastSentVector2 = null;
    public transient boolean sentAnyFloat = false;
    public transient float lastSentFloat;

    /**
     * lastSentTexID and lastSentFloat keep their values; only the sentAnyTex and sentAnyFloat
     * flags are cleared alongside lastSentColor and lastSentVector2.
     */
    public void destroyCache() {
        lastSentColor = 0;
        sentAnyTex = false;
        lastSentVector2 = null;
        sentAnyFloat = false;
    }

    public ShaderEntryMaterial(String codeName, String tittle, String textureFile) {
        this.codeName = codeName;
        this.tittle = tittle;
        this.textureFile = textureFile;
        this.type = ShaderEntry.Type.Texture;
    }

    public ShaderEntryMaterial(String codeName, String tittle, String textureFile, TexConfig texConfig) {
        this.codeName = codeName;
        this.tittle = tittle;
        this.textureFile = textureFile;
        this.type = ShaderEntry.Type.Texture;
    }


    /**
     * Acts only for a real file name: null or "" leave loadedTexture untouched, while "wood.png"
     * sets it to null.
     */
    public void reloadIfCan() {
        if (textureFile != null)
            if (!textureFile.isEmpty()) loadedTexture = null;
    }

    public Texture getTexture() {
        return texture;
    }

    public void setTextureFile(String file) {
        this.textureFile = file;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public ShaderEntryMaterial(String codeName, String tittle, ColorINT color) {
        this.codeName = codeName;
        this.tittle = tittle;
        this.color = color;
        this.type = ShaderEntry.Type.Color;
    }

    public ColorINT getColor() {
        // Never returns null, but the fresh ColorINT is not stored back into color, so changes
        // made to it are lost.
        if (color == null) return new ColorINT();
        else return color;
    }

    public void setColor(ColorINT color) {
        this.color = color;
    }

    public ShaderEntryMaterial(String codeName, String tittle, Vector2 vector2) {
        this.codeName = codeName;
        this.tittle = tittle;
        this.vector2 = vector2;
        this.type = ShaderEntry.Type.Vector2;
    }

    public Vector2 getVector2() {
        return vector2;
    }

    public void setVector2(Vector2 vector2) {
        this.vector2 = vector2;
    }

    /**
     * Notetext entries carry no value; every value field keeps its default.
     */
    public ShaderEntryMaterial(String codeName, String tittle) {
        this.codeName = codeName;
        this.tittle = tittle;
        this.type = ShaderEntry.Type.Notetext;
    }

    /**
     * This float overload is chosen for a float literal such as 0.5f, giving a Float entry.
     */
    public ShaderEntryMaterial(String codeName, String tittle, float floatValue) {
        this.codeName = codeName;
        this.tittle = tittle;
        this.floatValue = floatValue;
        this.type = ShaderEntry.Type.Float;
    }

    public float getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(float floatValue) {
        this.floatValue = floatValue;
    }

    public ShaderEntryMaterial setShaderEntry(ShaderEntry shaderEntry) {
        this.shaderEntry = shaderEntry;
        return this;
    }

}
