/*
 * Links a script's JavaMetaInfo and class name to the loaded Class object.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

public class LoadedClass {
    public JavaMetaInfo javaMetaInfo;
    public String className;
    public Class classAddress;

    public LoadedClass(JavaMetaInfo javaMetaInfo, String className, Class classAddress) {
        this.javaMetaInfo = javaMetaInfo;
        this.className = className;
        this.classAddress = classAddress;
    }
}
