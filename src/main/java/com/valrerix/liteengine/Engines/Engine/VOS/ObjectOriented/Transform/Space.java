package com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform;

/**
 * The axes Transform.rotate turns about: the object's own (Local) or its global directions.
 */
public class Space {
    public Type space = Type.Local;

    public enum Type {
        Global,
        Local
    }
}
