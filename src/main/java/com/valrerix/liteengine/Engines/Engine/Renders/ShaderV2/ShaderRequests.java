package com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2;

/**
 * Collects boolean flags and an optional ChangeBlend callback that describe what a shader asks of
 * the renderer; ShaderV2 holds one instance and returns it from getRequests. It can be filled in
 * three ways: the empty constructor, which leaves every flag false and changeBlend null; two long
 * positional constructors; or the chained setters, each of which assigns one field and returns
 * this. The class only stores these values; it does no checking, so any combination of flags is
 * accepted.
 */
public class ShaderRequests {
    /**
     * Like the flags that follow, false unless set by a constructor or setter.
     */
    public boolean ambientColor;

    /**
     * Per-vertex data flags.
     */
    public boolean vertexPositions;
    public boolean vertexIndices;
    public boolean vertexNormals;
    public boolean vertexTexCoords;

    /**
     * Matrix flags, one per matrix kind.
     */
    public boolean projectionMatrix;
    public boolean viewMatrix;
    public boolean inverseViewMatrix;
    public boolean modelMatrix;

    public boolean lightning;

    /**
     * Ordering flags; they are independent, so both may be true at once.
     */
    public boolean orderByZ;
    public boolean drawInFront;

    public boolean enableSkeleton;

    /**
     * Null unless passed to the longest constructor or to setChangeBlend.
     */
    public ChangeBlend changeBlend;

    public ShaderRequests() {
    }

    /**
     * Eighteen positional booleans; a swapped pair still compiles, so check the order against the
     * parameter names. Of the blendForced through sort arguments none is stored, and changeBlend
     * stays null.
     */
    public ShaderRequests(boolean ambientColor, boolean vertexPositions, boolean vertexIndices, boolean vertexNormals, boolean vertexTexCoords, boolean projectionMatrix, boolean viewMatrix, boolean inverseViewMatrix, boolean modelMatrix, boolean lightning, boolean blendForced, boolean blendForcedEnabled, boolean mipmaps, boolean depthTrue, boolean sort, boolean orderByZ, boolean drawInFront, boolean enableSkeleton) {
        this.ambientColor = ambientColor;
        this.vertexPositions = vertexPositions;
        this.vertexIndices = vertexIndices;
        this.vertexNormals = vertexNormals;
        this.vertexTexCoords = vertexTexCoords;
        this.projectionMatrix = projectionMatrix;
        this.viewMatrix = viewMatrix;
        this.inverseViewMatrix = inverseViewMatrix;
        this.modelMatrix = modelMatrix;
        this.lightning = lightning;
        this.orderByZ = orderByZ;
        this.drawInFront = drawInFront;
        this.enableSkeleton = enableSkeleton;

 }

    /**
     * Same as the previous constructor, plus the ChangeBlend callback.
     */
    public ShaderRequests(boolean ambientColor, boolean vertexPositions, boolean vertexIndices, boolean vertexNormals, boolean vertexTexCoords, boolean projectionMatrix, boolean viewMatrix, boolean inverseViewMatrix, boolean modelMatrix, boolean lightning, boolean blendForced, boolean blendForcedEnabled, boolean mipmaps, boolean depthTrue, boolean sort, boolean orderByZ, boolean drawInFront, boolean enableSkeleton, ChangeBlend changeBlend) {
        this.ambientColor = ambientColor;
        this.vertexPositions = vertexPositions;
        this.vertexIndices = vertexIndices;
        this.vertexNormals = vertexNormals;
        this.vertexTexCoords = vertexTexCoords;
        this.projectionMatrix = projectionMatrix;
        this.viewMatrix = viewMatrix;
        this.inverseViewMatrix = inverseViewMatrix;
        this.modelMatrix = modelMatrix;
        this.lightning = lightning;
        this.orderByZ = orderByZ;
        this.drawInFront = drawInFront;
        this.enableSkeleton = enableSkeleton;

        this.changeBlend = changeBlend;
    }


    /**
     * Each setter returns this, e.g. new
     * ShaderRequests().setVertexPositions(true).setModelMatrix(true) gives one object with just
     * those two flags true.
     */
    public ShaderRequests setAmbientColor(boolean ambientColor) {
        this.ambientColor = ambientColor;
        return this;
    }

    public ShaderRequests setVertexPositions(boolean vertexPositions) {
        this.vertexPositions = vertexPositions;
        return this;
    }

    public ShaderRequests setVertexIndices(boolean vertexIndices) {
        this.vertexIndices = vertexIndices;
        return this;
    }

    public ShaderRequests setVertexNormals(boolean vertexNormals) {
        this.vertexNormals = vertexNormals;
        return this;
    }

    public ShaderRequests setVertexTexCoords(boolean vertexTexCoords) {
        this.vertexTexCoords = vertexTexCoords;
        return this;
    }

    public ShaderRequests setProjectionMatrix(boolean projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
        return this;
    }

    public ShaderRequests setViewMatrix(boolean viewMatrix) {
        this.viewMatrix = viewMatrix;
        return this;
    }

    public ShaderRequests setInverseViewMatrix(boolean inverseViewMatrix) {
        this.inverseViewMatrix = inverseViewMatrix;
        return this;
    }

    public ShaderRequests setModelMatrix(boolean modelMatrix) {
        this.modelMatrix = modelMatrix;
        return this;
    }

    public ShaderRequests setLightning(boolean lightning) {
        this.lightning = lightning;
        return this;
    }


    public ShaderRequests setOrderByZ(boolean orderByZ) {
        this.orderByZ = orderByZ;
        return this;
    }

    public ShaderRequests setDrawInFront(boolean drawInFront) {
        this.drawInFront = drawInFront;
        return this;
    }

    public ShaderRequests setEnableSkeleton(boolean enableSkeleton) {
        this.enableSkeleton = enableSkeleton;
        return this;
    }

    /**
     * Passing null removes a callback set earlier.
     */
    public ShaderRequests setChangeBlend(ChangeBlend changeBlend) {
        this.changeBlend = changeBlend;
        return this;
    }
}
