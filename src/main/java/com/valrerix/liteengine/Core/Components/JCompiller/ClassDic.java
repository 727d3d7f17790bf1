/*
 * Gson-exposed, serializable record holding one class name for a compiled script dictionary.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ClassDic implements Serializable {
    @Expose public String className;

    public ClassDic(String className) {
        this.className = className;
    }
}
