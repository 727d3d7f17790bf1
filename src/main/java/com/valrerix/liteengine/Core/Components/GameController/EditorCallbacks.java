package com.valrerix.liteengine.Core.Components.GameController;

/**
 * Game state changes for the screen that hosts the game. Each call comes from the thread that
 * changed the state, before the next frame applies it.
 */
public interface EditorCallbacks {
    void onStart();

    void onPause();

    void unPause();

    void onStop();
}
