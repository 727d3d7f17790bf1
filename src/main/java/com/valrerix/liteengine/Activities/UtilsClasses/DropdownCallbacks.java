/*
 * Receives the position and title of the entry picked in InterfaceUtils.showDropdown.
 */
package com.valrerix.liteengine.Activities.UtilsClasses;

public interface DropdownCallbacks {
    void onSelected(int index, String text);
}
