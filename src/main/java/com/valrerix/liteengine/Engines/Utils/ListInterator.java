package com.valrerix.liteengine.Engines.Utils;

import java.util.List;

/**
 * Walks a list by index, re-reading its size each step, so a list that other threads (or the
 * visitor) change meanwhile is walked without a ConcurrentModificationException. An element
 * that vanishes between the size check and the read counts as null.
 */
public class ListInterator {

    public void interate(List<?> list, Interator interator) {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            Object object = get(list, i);
            if (object == null) {
                interator.onNull(i);
            } else {
                interator.onObject(object, i);
            }
        }
    }

    /**
     * Returns the first non-null answer of the visitor, or null after the whole list.
     */
    public Object interate(List<?> list, ReturnableInterator interator) {
        if (list == null) return null;
        for (int i = 0; i < list.size(); i++) {
            Object object = get(list, i);
            Object result = object == null ? interator.onNull(i) : interator.onObject(object, i);
            if (result != null) return result;
        }
        return null;
    }

    private static Object get(List<?> list, int index) {
        try {
            return list.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }
}
