/*
 * Serializable, Gson-exposed list of ClassDic entries naming the compiled Java scripts.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class CompiledDictionary implements Serializable {
    @Expose
    public ArrayList<ClassDic> javaScripts = new ArrayList<>();
}
