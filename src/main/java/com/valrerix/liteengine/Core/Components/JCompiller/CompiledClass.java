/*
 * Holds the two output paths produced for one compiled class: the class file and the dex file.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

public class CompiledClass {

    public String classFile, dexFile;

    public CompiledClass(String classFile, String dexFile) {
        this.classFile = classFile;
        this.dexFile = dexFile;
    }

}
