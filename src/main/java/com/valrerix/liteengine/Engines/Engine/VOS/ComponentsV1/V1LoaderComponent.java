package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A legacy slot that already holds its current form (a V2 component, or the object's scripts);
 * upgrading hands it over.
 */
public class V1LoaderComponent<T> implements Serializable {
    @Expose
    public T value;

    public T upgrade() {
        return value;
    }
}
