/*
 * Tracks one Java script through compilation: its file path, meta string and class name, the
 * compiled class outputs, the compiler messages, and flags for compiled, error and deleted states.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

import java.util.LinkedList;
import java.util.List;

public class JavaMetaInfo {

    public String filePath, meta, className;
    public JavaMetaListener javaMetaListener;
    /**
     * Starts empty; filled with one CompiledClass per produced class.
     */
    public List<CompiledClass> classes = new LinkedList<>();

    public List<CompilerOutput> compilerOutputs = new LinkedList<>();

    public boolean compiled = false;
    public boolean compileErrors = false;
    public boolean deleted = false;

    public int lastTryQuantity = 0;

    public JavaMetaInfo(String filePath, String meta, String className) {
        this.filePath = filePath;
        this.meta = meta;
        this.className = className;
    }

}
