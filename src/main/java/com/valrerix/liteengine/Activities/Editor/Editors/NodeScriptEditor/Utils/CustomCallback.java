/*
 * ItemTouchHelper callback that turns off every touch gesture: the movement flags are zero, so no
 * drag or swipe direction is ever enabled for any item.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CustomCallback extends ItemTouchHelper.Callback{

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return 0;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

        // Returning false means no item is ever reported as moved.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        // False keeps a long press from starting a drag, consistent with the zero flags.
        return false;
    }
}
