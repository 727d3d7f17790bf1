/*
 * Shows a platform popup menu anchored to the stored view and reports each click to a Listener,
 * passing the item and its title text. The menu can be filled from a menu resource, a list or
 * array of strings, or a resource plus extra strings. Every show call builds a fresh popup, and
 * the constructor's context and anchor serve all of them.
 */
package com.valrerix.liteengine.Utils.PopupMenu;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import java.util.List;

public class PopupMenu {
    private Context context;
    private View anchor;

    public PopupMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public void show(int menuRes, Listener listener) {
        final android.widget.PopupMenu popup = new android.widget.PopupMenu(context, anchor);

        popup.getMenuInflater().inflate(menuRes, popup.getMenu());

        // Returning true marks the click as handled. With a null listener the click is still
        // consumed, but nothing is reported.
        popup.setOnMenuItemClickListener((MenuItem item) -> {

            if (listener != null)
                listener.onItemSelected(item, item.getTitle().toString());

            return true;
        });

        popup.show();
    }

    public void show(int menuRes, List<String> addStrings, Listener listener) {
        final android.widget.PopupMenu popup = new android.widget.PopupMenu(context, anchor);

        popup.getMenuInflater().inflate(menuRes, popup.getMenu());

        // Strings added after inflation appear after the resource's items, and an empty list
        // leaves only the resource items.
        for (String s : addStrings)
            popup.getMenu().add(s);

        popup.setOnMenuItemClickListener((MenuItem item) -> {

            if (listener != null)
                listener.onItemSelected(item, item.getTitle().toString());

            return true;
        });

        popup.show();
    }

    public void show(List<String> strings, Listener listener) {
        final android.widget.PopupMenu popup = new android.widget.PopupMenu(context, anchor);

        for (String s : strings)
            popup.getMenu().add(s);

        popup.setOnMenuItemClickListener((MenuItem item) -> {

            if (listener != null)
                listener.onItemSelected(item, item.getTitle().toString());

            return true;
        });

        popup.show();
    }

    public void show(String[] strings, Listener listener) {
        final android.widget.PopupMenu popup = new android.widget.PopupMenu(context, anchor);

        for (String s : strings)
            popup.getMenu().add(s);

        popup.setOnMenuItemClickListener((MenuItem item) -> {

            if (listener != null)
                listener.onItemSelected(item, item.getTitle().toString());

            return true;
        });

        popup.show();
    }
}
