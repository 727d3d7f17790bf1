package com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

/**
 * One entry of a scene's instantiate queue: an object to add (under parent, or as a root when it
 * is null, optionally at index), a file to spawn, or an object to delete.
 */
public class InstantiateDic {
    public GameObject gameObject;
    public GameObject parent;
    public boolean useIndex;
    public int index;
    public InstantiateObj instantiateObj;
    public GameObject toDelet;

    public InstantiateDic(GameObject gameObject, GameObject parent) {
        this.gameObject = gameObject;
        this.parent = parent;
    }

    public InstantiateDic(GameObject gameObject, GameObject parent, int index) {
        this.gameObject = gameObject;
        this.parent = parent;
        this.index = index;
        this.useIndex = true;
    }

    public InstantiateDic(InstantiateObj instantiateObj) {
        this.instantiateObj = instantiateObj;
    }

    /**
     * A deletion of toDelet.
     */
    public InstantiateDic(GameObject toDelet) {
        this.toDelet = toDelet;
    }

    /**
     * Disposes an entry that will never be applied: an object not yet in the scene goes with it.
     */
    public void TurnGarbage(Engine engine, Context context) {
        if (gameObject != null && !gameObject.isGarbage())
            gameObject.turnGarbage(engine, context);
        gameObject = null;
        parent = null;
        instantiateObj = null;
        toDelet = null;
    }
}
