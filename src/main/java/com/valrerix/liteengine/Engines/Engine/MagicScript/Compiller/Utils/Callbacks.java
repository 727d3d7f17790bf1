package com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Utils;

/**
 * The outcome of MagicScript.compile: compiled and saved, not compiled (a syntax or name error),
 * or compiled but not saved.
 */
public interface Callbacks {
    void onSucess();

    void onError();

    void saveError();
}
