package com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;

/**
 * The "new" static: its dictionary is every type's constructors, so "new.Vector3()" resolves to
 * Vector3's constructor caller, which is called with a New-typed parent.
 */
public class New {
    public static CD[] dictionary;

    public static void initInterpreteList(CD[] constructors) {
        dictionary = constructors;
    }
}
