package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2;

/**
 * A delayed call: the listener runs once, after time seconds of updates of the component that
 * holds it.
 */
public class Invoke {
    public float time;
    public float elapsed;
    public InvokeListener listener;

    public Invoke(float time, InvokeListener listener) {
        this.time = time;
        this.listener = listener;
    }

    /**
     * Advances the timer and runs the listener when it is due. Returns true once it has run.
     */
    public boolean tick(float deltaTime) {
        elapsed += deltaTime;
        if (elapsed < time) return false;
        if (listener != null) listener.run();
        return true;
    }
}
