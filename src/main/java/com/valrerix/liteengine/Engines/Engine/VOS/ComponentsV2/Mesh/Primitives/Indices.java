package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Triangle indices split into parts of at most MAX_PART_TRIANGLES triangles. Each part is drawn
 * with its own index buffer of unsigned shorts.
 */
public class Indices implements Serializable {
    public static final int MAX_PART_TRIANGLES = 21845; // 65535 indices

    @Expose
    private List<Part> parts = new ArrayList<>();

    public Indices() {
    }

    /**
     * Replaces the parts with the triangles of indices, three indices each. A trailing incomplete
     * triangle is left out. A null array gives no parts.
     */
    public void splitArray(int[] indices) {
        parts = new ArrayList<>();
        if (indices == null) return;

        int triangles = indices.length / 3;
        for (int start = 0; start < triangles; start += MAX_PART_TRIANGLES) {
            int count = Math.min(MAX_PART_TRIANGLES, triangles - start);
            short[] part = new short[count * 3];
            for (int i = 0; i < part.length; i++) {
                part[i] = (short) indices[start * 3 + i];
            }
            parts.add(new Part(part, count));
        }
    }

    public List<Part> getParts() {
        return parts;
    }

    public void invalidateBuffers() {
        for (Part p : parts) {
            if (p != null) p.buffer = null;
        }
    }

    public static class Part implements Serializable {
        @Expose
        public short[] indices;
        @Expose
        public int triangleCount;

        private transient ShortBuffer buffer;

        public Part(short[] indices, int triangleCount) {
            this.indices = indices;
            this.triangleCount = triangleCount;
        }

        /**
         * Built once from the indices and kept until invalidateBuffers.
         */
        public ShortBuffer getBuffer() {
            if (buffer == null) {
                buffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
                buffer.put(indices);
                buffer.position(0);
            }
            return buffer;
        }
    }
}
