package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import android.view.View;

/**
 * Click of a button entry; position is the adapter position of the card holding it.
 */
public interface ButtonEntryCallback {
    void onClicked(View view, int position);
}
