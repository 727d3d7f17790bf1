/*
 * Serializable panel state in which only selectedPosition and panelOpen carry Expose for Gson, and
 * destroy clears the resizeToggle view reference.
 */
package com.valrerix.liteengine.Activities.Editor.Utils.Variables;

import android.view.View;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Panel implements Serializable {

    public @Expose int selectedPosition = 0;
    public @Expose boolean panelOpen = false;

    public View resizeToggle;

    public void destroy(){
        this.resizeToggle = null;
    }


}
