package com.valrerix.liteengine.Engines.Engine.VOS.Texture;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Sampling settings of a texture, read from "<texture file>.config" when present.
 */
public class TexConfig implements Serializable {

    public enum Filter {Nearest, BiLinear, TriLinear}

    public enum Wrap {Clamp, Repeat, MirrorRepeat}

    @Expose
    public Filter filter = Filter.BiLinear;
    @Expose
    public Wrap wrap = Wrap.Repeat;
    @Expose
    public boolean genMipmaps = true;

    public TexConfig() {
    }
}
