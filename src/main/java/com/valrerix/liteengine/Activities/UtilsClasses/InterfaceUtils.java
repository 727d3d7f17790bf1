/*
 * Static helpers that show short-lived UI: a themed long Snackbar, a PopupMenu that walks the
 * engine's shader tree one level at a time, and a PopupMenu dropdown over a list of strings. Each
 * helper does nothing when the context is null. Menu items are added as plain titles, so each
 * click handler maps the clicked title back to its entry by comparing strings rather than by item
 * id.
 */
package com.valrerix.liteengine.Activities.UtilsClasses;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.google.android.material.snackbar.Snackbar;
import com.valrerix.liteengine.Core.Components.Settings.Engine.Shaders.Shader;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

import java.util.List;

public class InterfaceUtils {
    public static void showSnackbar(String text, View v, Context context){

        // Shows nothing unless both the anchor view and the context are given; text and action
        // share interface_text_color over a colorPrimary background.
        if (v != null && context != null) {
            Snackbar snackbar = Snackbar.make(v, text, Snackbar.LENGTH_LONG);
            snackbar.setTextColor(context.getResources().getColor(R.color.interface_text_color));
            snackbar.setActionTextColor(context.getResources().getColor(R.color.interface_text_color));
            snackbar.setBackgroundTint(context.getResources().getColor(R.color.colorPrimary));

            snackbar.show();
        }
    }

    /**
     * Entry point for picking a shader, starting at the root level, which is the engine's shader
     * dictionary.
     */
    public static void showShadersPopuo(Context context, View v, ShadersCallBack shadersCallBack){
        if (context != null){
            showShadersLevel(context, v, null, shadersCallBack);
        }
    }

    /**
     * Shows one level of the shader tree: the root dictionary when shader is null, otherwise that
     * shader's childs. Folders appear with a trailing " >" and only when they have at least one
     * child; every other entry appears by its title.
     */
    public static void showShadersLevel(final Context context, final View v, final Shader shader, final ShadersCallBack callBack){
        if (context != null) {
            PopupMenu popupMenu = new PopupMenu(context, v);
            final List<Shader> itens = shader == null ? Core.settingsController.engine.shaders.dictionary : shader.childs;
            for (Shader itemt : itens) {
                if (itemt.type == Shader.Type.Folder) {
                    if (itemt.childs != null && itemt.childs.size() > 0) {
                        popupMenu.getMenu().add(itemt.tittle + " >");
                    }
                } else {
                    popupMenu.getMenu().add(itemt.tittle);
                }
            }

            final Shader finalShader = shader;

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Shader selected = null;

                    // The list is read again when an item is clicked, and if a title matches
                    // several entries, the last one is selected.
                    final List<Shader> itens = finalShader == null ? Core.settingsController.engine.shaders.dictionary : finalShader.childs;
                    for (Shader itemt : itens) {
                        if (item.getTitle().toString().equals(itemt.tittle + (itemt.type == Shader.Type.Folder ? " >" : ""))) {
                            selected = itemt;
                        }
                    }

                    if (selected != null) {
                        // Choosing a folder opens a new popup for its children on the same anchor,
                        // one popup per level; choosing a leaf passes getTotalTittle to the
                        // callback when there is one.
                        if (selected.type == Shader.Type.Folder) {
                            showShadersLevel(context, v, selected, callBack);
                        } else {
                            if (callBack != null) {
                                callBack.onSelected(selected.getTotalTittle());
                            }
                        }
                    }

                    return true;
                }
            });

            popupMenu.show();
        }
    }

    /**
     * Adds each string as a menu item and reports the clicked item's index and title.
     */
    public static void showDropdown(Context context, View v, final List<String> itens, final DropdownCallbacks callBack){
        if (context != null) {
            PopupMenu popupMenu = new PopupMenu(context, v);
            for (String itemt : itens) {
                popupMenu.getMenu().add(itemt);
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // index is the position of the first string equal to the clicked title; for
                    // items [a, b, a], clicking either a gives 0, and when nothing matches index
                    // stays 0.
                    int index = 0;
                    int compile = 0;

                    for (String itemt : itens) {
                        if (itemt.equals(item.getTitle().toString())){
                            index = compile;
                            break;
                        }

                        compile++;
                    }

                    if (callBack != null){
                        callBack.onSelected(index, item.getTitle().toString());
                    }

                    return true;
                }
            });

            popupMenu.show();
        }
    }
}
