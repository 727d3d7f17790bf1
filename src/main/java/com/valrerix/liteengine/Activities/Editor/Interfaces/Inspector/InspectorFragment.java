/*
 * Hosts the inspector panel. It inflates the layout, finds the row list and three content areas,
 * and hands them to a Drawer that fills them. Only one drawer is live at a time, because each
 * selection clears the previous drawer before building a new one. The game-object drawer is shown
 * as soon as the view is created. In landscape orientation the fragment also registers callbacks
 * on Core, so that selections, unselection and component refreshes coming from elsewhere are
 * replayed on the UI thread.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Drawers.Drawer;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Drawers.ObjectDrawer;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Drawers.TextureDrawer;
import com.valrerix.liteengine.Core.Components.EventListeners.Core2inspector;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;
import com.valrerix.liteengine.Utils.StringUtils;

public class InspectorFragment extends Fragment {
    /**
     * Returns null once the fragment is detached, which lets the callbacks below skip UI work
     * after the view is gone.
     */
    private android.app.Activity getLifecycleActivity() { return getActivity(); }


    public View v;
    public LayoutInflater inflater;
    public RecyclerView listView;

    public Button addComp;
    private Context context;

    private LinearLayout topContent;
    private LinearLayout midContent;
    private LinearLayout bottomContent;

    private Drawer drawer;


    public InspectorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_inspector, container, false);
        this.inflater = inflater;

        listView = v.findViewById(R.id.listView);
        addComp = v.findViewById(R.id.addcomponentbutton);


        context = getContext();

        topContent = v.findViewById(R.id.topContent);
        midContent = v.findViewById(R.id.midContent);
        bottomContent = v.findViewById(R.id.bottomContent);


        // Runs after all views are looked up, because the drawer receives them in its constructor.
        SelectGameObject();


        // The callbacks are installed only in landscape. In other orientations this code leaves
        // Core's listener fields as they were.
        if (Screen.orientation == Screen.Orientation.Landscape) {
            Core.eventListeners.core2inspector = new Core2inspector() {
                @Override
                public void selectGameObject(GameObject gameObject) {
                    Activity activity = getLifecycleActivity();
                    if (activity != null)
                        activity.runOnUiThread(() -> {
                            SelectGameObject();
                        });
                }

                @Override
                public void select(PFile file) {
                    System.out.println("Selecting " + file.path);
                    Activity activity = getLifecycleActivity();
                    if (activity != null)
                        activity.runOnUiThread(() -> {
                            Select(file);
                        });
                }

                @Override
                public void unselected() {
                    Activity activity = getLifecycleActivity();
                    if (activity != null)
                        activity.runOnUiThread(() -> {
                            clear();
                        });
                }
            };


            // Lets the adapter's delete action trigger a full rebuild of the object drawer.
            Core.editor.inspectorToCore = new InspectorToCore() {
                @Override
                public void refreshComponent(int output) {
                    Activity activity = getLifecycleActivity();
                    if (activity != null)
                        activity.runOnUiThread(() -> {
                            SelectGameObject();
                        });
                }
            };
        }


        return v;
    }


    /**
     * Always rebuilds from scratch: the old drawer is cleared and a new ObjectDrawer receives the
     * shared views.
     */
    public void SelectGameObject() {
        clear();
        drawer = new ObjectDrawer(topContent, midContent, bottomContent, listView, context, inflater);
        drawer.show();
    }

    public void Select(PFile file) {
        clear();
        // Only files whose extension is in the texture format list get a drawer. A null file or
        // any other file leaves the inspector cleared.
        if (file != null && FormatDictionaries.formatMatch(StringUtils.getExtensionName(file.path), FormatDictionaries.TEXTURE)) {
            drawer = new TextureDrawer(file, topContent, midContent, bottomContent, listView, context, inflater);
            drawer.show();
        }
    }

    /**
     * Does nothing until the first drawer has been created.
     */
    public void clear() {
        if (drawer != null)
            drawer.clear();
    }
}
