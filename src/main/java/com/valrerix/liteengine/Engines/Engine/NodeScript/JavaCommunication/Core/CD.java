package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;

/**
 * One member of a type's node-script dictionary: either a property (name, type and a get/set
 * pair) or a method (a Caller, whose name ends in "()").
 */
public class CD {
    public String name;
    public Variable.Type type;
    public Caller caller;
    public CDInterface cdInterface;

    public CD(Caller caller) {
        this.caller = caller;
        this.name = caller.name;
        this.type = caller.returnType;
    }

    public CD(String name, Variable.Type type, CDInterface cdInterface) {
        this.name = name;
        this.type = type;
        this.cdInterface = cdInterface;
    }
}
