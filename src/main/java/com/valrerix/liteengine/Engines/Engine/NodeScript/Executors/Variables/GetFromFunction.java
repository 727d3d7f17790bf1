package com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Marks a level of a composed variable as a call. functionName is "<parent code>.<name>()" for an
 * engine method (e.g. "10.sum()") or "<name>()" for a function of the same script; entries are
 * the arguments, one composed variable each.
 */
public class GetFromFunction implements Serializable {
    @Expose
    public String functionName;
    @Expose
    public List<CompostVariable> entries = new LinkedList<>();

    public GetFromFunction(String functionName) {
        this.functionName = functionName;
    }

    /**
     * The engine method functionName names, or null for a script function or an unknown name.
     */
    public Caller getCaller() {
        if (functionName == null) return null;
        return CDDic.getCaller(functionName);
    }
}
