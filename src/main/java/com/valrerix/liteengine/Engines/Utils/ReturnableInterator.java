package com.valrerix.liteengine.Engines.Utils;

/**
 * Like Interator, but the first non-null answer ends the walk and is returned by
 * ListInterator.interate.
 */
public interface ReturnableInterator {
    Object onObject(Object object, int index);

    Object onNull(int index);
}
