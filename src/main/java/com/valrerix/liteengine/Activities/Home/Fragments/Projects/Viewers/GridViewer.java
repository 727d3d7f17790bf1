/*
 * Base for viewers that fill an ExpandableHeightGridView: it holds the context, activity, grid,
 * popup dialog and listener that subclasses use, and its lifecycle hooks do nothing until
 * overridden.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers;

import android.app.Activity;
import android.content.Context;

import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Utils.XmlElements.ExpandableHeightGridView;

import java.util.List;

public class GridViewer {
    public Context context;
    public Activity activity;
    public ExpandableHeightGridView gridView;
    public ViewerListener listener;
    public PopupDialog popupDialog;

    public GridViewer(Context context, Activity activity, ExpandableHeightGridView gridView, PopupDialog popupDialog, ViewerListener listener) {
        this.context = context;
        this.activity = activity;
        this.gridView = gridView;
        this.listener = listener;
        this.popupDialog = popupDialog;
    }

    public void init(boolean loadPackages) {

    }

    public void setList(boolean loadPackages) {
    }

    public void updateList(List<Object> projects) {

    }

    public void addItem(Object project) {

    }

    public void deleteList() {
    }

    /**
     * Drops every held reference; BackupsViewer and ProjectsViewer release their adapter first and
     * call this last, and these fields must not be used afterwards.
     */
    public void destroy() {
        this.context = null;
        this.activity = null;
        this.gridView = null;
        this.listener = null;
        this.popupDialog = null;
    }
}
