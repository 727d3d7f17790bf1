/*
 * Bundles the three stacked layouts, the list view, the context and the inflater that an inspector
 * panel draws into. Subclasses override show() to fill these views and clear() to empty them.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Drawers;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class Drawer {
    public LinearLayout topContent;
    public LinearLayout midContent;
    public LinearLayout bottomContent;
    public RecyclerView listView;
    public Context context;
    public LayoutInflater layoutInflater;

    public Drawer(LinearLayout topContent, LinearLayout midContent, LinearLayout bottomContent, RecyclerView listView, Context context, LayoutInflater layoutInflater) {
        this.topContent = topContent;
        this.midContent = midContent;
        this.bottomContent = bottomContent;
        this.listView = listView;
        this.context = context;
        this.layoutInflater = layoutInflater;
    }

    public void show() {
        //override from children class
    }

    /**
     * Empties only the three layouts. listView keeps its adapter and items, so a subclass that
     * fills the list must reset it itself, as ObjectDrawer does through its adapter in clearMid.
     */
    public void clear() {
        topContent.removeAllViews();
        midContent.removeAllViews();
        bottomContent.removeAllViews();
    }
}
