/*
 * Pairs a game object with a second game object held as its new parent, both set by the
 * constructor and left public.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.World;

import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public class Moves {
    public GameObject o;
    public GameObject newParent;

    public Moves(GameObject o, GameObject newParent) {
        this.o = o;
        this.newParent = newParent;
    }
}
