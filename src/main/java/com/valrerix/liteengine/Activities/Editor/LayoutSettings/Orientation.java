/*
 * Stores one orientation's panel sizes and its left, right and bottom Panel settings. The panel
 * getters create a default Panel whenever the field is null, so a loaded layout without panels
 * still yields usable ones.
 */
package com.valrerix.liteengine.Activities.Editor.LayoutSettings;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Utils.Variables.Panel;

import java.io.Serializable;

public class Orientation implements Serializable {
    @Expose
    public Sizes sizes;

    @Expose
    private Panel bottomPanel = null;
    @Expose
    private Panel leftPanel = null;

    @Expose
    private Panel rightPanel = null;

    /**
     * Sizes is created on both paths; create only decides whether the panels exist up front and
     * whether Sizes fills in its dp defaults.
     */
    public Orientation(Context context, boolean create) {
        if (create) {
            sizes = new Sizes(context, create);
            leftPanel = new Panel();
            rightPanel = new Panel();
            bottomPanel = new Panel();
        } else {
            // Sizes and panels fall back to their defaults lazily in the getters
            sizes = new Sizes(context, create);
        }
    }

    /**
     * Forwards the context to Sizes, whose getters need it to compute fallback pixel sizes.
     */
    public void setContext(Context context) {
        if (sizes != null)
            sizes.setContext(context);
    }

    /**
     * Drops the Sizes object, so sizes is null afterward and setContext skips it.
     */
    public void destroy() {
        sizes.destroy();
        sizes = null;
    }

    public Panel getBottomPanel() {
        if (bottomPanel == null)
            bottomPanel = new Panel();

        return bottomPanel;
    }

    public Panel getLeftPanel() {
        if (leftPanel == null)
            leftPanel = new Panel();

        return leftPanel;
    }

    public Panel getRightPanel() {
        if (rightPanel == null)
            rightPanel = new Panel();

        return rightPanel;
    }
}
