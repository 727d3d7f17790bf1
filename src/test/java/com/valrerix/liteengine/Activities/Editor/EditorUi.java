package com.valrerix.liteengine.Activities.Editor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * What the editor tests do as a user does: wait on the main looper in bounded steps, find views,
 * choose popup menu items and answer dialogs.
 */
public final class EditorUi {
    private EditorUi() {
    }

    /**
     * Frames and refreshes re-post themselves, so the looper runs in short steps until the
     * condition holds or the time is up.
     */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    public static <T extends View> T find(View view, Class<T> type, Predicate<T> match) {
        if (type.isInstance(view) && match.test(type.cast(view))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, match);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView text(View root, String text) {
        return find(root, TextView.class, t -> text.equals(t.getText().toString()));
    }

    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return (F) f;
        return null;
    }

    /**
     * Chooses an item of the popup menu shown last, through its submenus: chooseMenu("New", "NodeScript").
     */
    public static void chooseMenu(String... path) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        MenuItem item = null;
        for (String title : path) {
            item = null;
            for (int i = 0; i < menu.size() && item == null; i++)
                if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) item = menu.getItem(i);
            if (item == null) throw new AssertionError("no menu item " + title);
            if (item.hasSubMenu()) menu = item.getSubMenu();
        }
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    /**
     * Types text (unless null) into the last dialog and confirms it.
     */
    public static void answerDialog(String text) {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) find(dialog.getWindow().getDecorView(), EditText.class, e -> true).setText(text);
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
    }

    /**
     * The text of view id in each row of the list, bound apart from the screen.
     */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView recycler, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) recycler.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * The row on screen whose view id shows text, scrolled into view.
     */
    public static View row(RecyclerView recycler, int id, String text) {
        int position = rows(recycler, id).indexOf(text);
        if (position < 0) throw new AssertionError("no row " + text);
        recycler.scrollToPosition(position);
        runUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }
}
