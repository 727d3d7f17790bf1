package com.valrerix.liteengine.Engines.Utils;

/**
 * Visitor for ListInterator: onObject for each element, onNull for a null (or vanished) one.
 */
public interface Interator {
    void onObject(Object object, int index);

    void onNull(int index);
}
