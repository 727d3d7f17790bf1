package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx.viewbinding (not served by any registry): the lookup the powerspinner
 * AAR's generated binding classes call.
 */
public class ViewBindings {

    private ViewBindings() {
    }

    /**
     * Returns the first descendant of rootView with the id, searching each child's subtree in
     * order; null when rootView has no children or none has it.
     */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }
}
