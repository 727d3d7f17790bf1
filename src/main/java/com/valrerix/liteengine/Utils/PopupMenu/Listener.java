/*
 * Callback that receives the clicked menu item and its title as a string.
 */
package com.valrerix.liteengine.Utils.PopupMenu;

import android.view.MenuItem;

public interface Listener {
    void onItemSelected(MenuItem item, String title);
}
