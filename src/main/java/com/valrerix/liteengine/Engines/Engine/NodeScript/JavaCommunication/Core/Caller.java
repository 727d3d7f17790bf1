package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;

/**
 * A script-callable method: its name ("sum()"), its body, how many arguments it takes and the
 * type it returns.
 */
public class Caller {
    public String name;
    public CallerInterface callerInterface;
    public int entryQuantity;
    public Variable.Type returnType;

    public Caller(String name, CallerInterface callerInterface, int entryQuantity, Variable.Type returnType) {
        this.name = name;
        this.callerInterface = callerInterface;
        this.entryQuantity = entryQuantity;
        this.returnType = returnType;
    }

    public Variable call(CallerPL parameters) {
        return callerInterface.call(parameters);
    }
}
