package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

/**
 * Remove request of a list element row; object is the element the row was built for.
 */
public interface InsEntryListCallback {
    void onRemove(Object object, int position);
}
