/*
 * Creates Android views for scripts, each built with the editor activity from the core's event
 * listeners as its Context. Every factory returns a new view with default settings that is not yet
 * attached to any parent, so the caller must add it to a layout and configure it. Each call asks
 * the event listeners for the activity again, so views are always tied to whichever activity the
 * editor currently reports.
 */
package JAVARuntime;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrerix.liteengine.Core.Core;

public class LayoutInflator {

    public static ImageView newImageView() {
        return new ImageView(Core.eventListeners.core2editor.getActivity());
    }

    public static LinearLayout newLinearLayout() {
        return new LinearLayout(Core.eventListeners.core2editor.getActivity());
    }

    public static FrameLayout newFrameLayout() {
        return new FrameLayout(Core.eventListeners.core2editor.getActivity());
    }

    public static TextView newTextView() {
        return new TextView(Core.eventListeners.core2editor.getActivity());
    }

    public static Button newButton() {
        return new Button(Core.eventListeners.core2editor.getActivity());
    }

    public static ListView newListView() {
        return new ListView(Core.eventListeners.core2editor.getActivity());
    }

    public static View newView() {
        return new View(Core.eventListeners.core2editor.getActivity());
    }
}
