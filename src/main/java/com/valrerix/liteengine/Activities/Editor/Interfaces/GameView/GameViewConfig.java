/*
 * Game-view setting for maximizing on play. It pairs a persisted flag with a transient one-shot
 * override, and while the override is active it decides what isMaximizeOnPlay returns.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.GameView;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GameViewConfig implements Serializable {
    @Expose
    private boolean maximizeOnPlay = false;
    private transient boolean maximizeOnce = false;
    private transient State maximizeOnceState = State.KeepSize;

    public GameViewConfig() {
    }

    public void setMaximizeOnPlay(boolean maximize) {
        this.maximizeOnPlay = maximize;
    }

    public void setMaximizeOnce(State state) {
        maximizeOnce = true;
        maximizeOnceState = state;
    }

    public void setMaximizeOnce(boolean maxi) {
        maximizeOnce = maxi;
    }

    public boolean isMaximizeOnPlay() {
        // setMaximizeOnce(State) turns the override on. Within this class only
        // setMaximizeOnce(false) turns it off again.
        if (maximizeOnce) {
            return maximizeOnceState == State.Maximize;
        } else return maximizeOnPlay;
    }

    public enum State {
        KeepSize,
        Maximize
    }
}
