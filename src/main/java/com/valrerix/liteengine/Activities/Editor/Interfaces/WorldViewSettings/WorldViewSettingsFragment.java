/*
 * Shows the editor's world view settings as three inspector sections in a RecyclerView and
 * rebuilds them whenever the world controller reports a change. onCreateView inflates the layout,
 * registers a PublicCallbacks listener in Core.worldController.callbacksList and fills the list;
 * onDestroyView unregisters that same listener. Each rebuild takes its entries from
 * Core.editor.worldViewConfig and destroys the previous InspectorAdapter before installing a new
 * one.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.WorldViewSettings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorAdapter;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorContainer;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Core.Components.WorldController.PublicCallbacks;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

import java.util.LinkedList;
import java.util.List;

public class WorldViewSettingsFragment extends Fragment {
    /**
     * getActivity returns null while the fragment is detached, so the world-change listener checks
     * it before posting work.
     */
    private android.app.Activity getLifecycleActivity() { return getActivity(); }
    public View v;
    public LayoutInflater inflater;
    public RecyclerView listView;
    public Button addComp;
    public InspectorAdapter Adapter;
    private Context context;
    /**
     * Held so that onDestroyView can remove exactly the instance it registered.
     */
    private PublicCallbacks worldCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_world_view_settings, container, false);
        this.inflater = inflater;

        this.listView = (RecyclerView) v.findViewById(R.id.listView);
        this.addComp = (Button) v.findViewById(R.id.addcomponentbutton);

        context = getContext();

        // A new view is being built, so an adapter left from an earlier view is destroyed first.
        if (Adapter != null) {
            Adapter.destroy();
            Adapter = null;
        }

        // A listener is added on every onCreateView and removed in onDestroyView; it refers back to this fragment.
        Core.worldController.callbacksList.add(worldCallbacks =
                new PublicCallbacks() {
                    @Override
                    public void onWorldChange() {
                        // The rebuild touches views, so it is posted to the activity's UI thread;
                        // with no activity the change is ignored.
                        if (getLifecycleActivity() != null)
                            getLifecycleActivity().runOnUiThread(() -> {
                                setList();
                            });
                    }
                }
        );

        // Fills the list once at creation, before any world change arrives.
        setList();

        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super.onDestroyView so that later world changes no longer reach this
        // fragment's old views.
        Core.worldController.callbacksList.remove(worldCallbacks);
        worldCallbacks = null;
        super.onDestroyView();
    }

    /**
     * Requires onCreateView to have run, because context, listView and addComp are set there.
     * Builds the sections in the order Space, View, World, each with its own top bar color, then
     * swaps in a fresh adapter.
     */
    public void setList() {
        List<InspectorContainer> list = new LinkedList<>();

        // When getResources returns null the whole rebuild is skipped and the current adapter
        // stays.
        if (context.getResources() != null) {
            InsComponent camSettingsContainer = new InsComponent("Space", true);
            camSettingsContainer.topbarColor = R.color.inspector_camera;
            camSettingsContainer.entries = Core.editor.worldViewConfig.getCameraSettings(getContext());

            list.add(new InspectorContainer(InspectorContainer.Type.Component, camSettingsContainer));

            InsComponent graphicsSettingsContainer = new InsComponent("View", true);
            graphicsSettingsContainer.topbarColor = R.color.inspector_uicontroller;
            graphicsSettingsContainer.entries = Core.editor.worldViewConfig.getViewSettings(getContext());

            list.add(new InspectorContainer(InspectorContainer.Type.Component, graphicsSettingsContainer));

            InsComponent worldSettingsContainer = new InsComponent("World", true);
            worldSettingsContainer.topbarColor = R.color.inspector_material;
            // The World entries receive the activity, while the other two sections receive the
            // context.
            worldSettingsContainer.entries = Core.editor.worldViewConfig.getWorldSettings(getLifecycleActivity());

            list.add(new InspectorContainer(InspectorContainer.Type.Component, worldSettingsContainer));

            // The old adapter is destroyed before its replacement is created, so at most one
            // adapter from this fragment is live at a time.
            if (Adapter != null)
                Adapter.destroy();
            Adapter = new InspectorAdapter(list, getContext());

            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            listView.setAdapter(Adapter);

            // This screen shows only these sections, so the layout's add-component button is
            // hidden on every rebuild.
            if (addComp != null)
                addComp.setVisibility(View.GONE);
        }
    }
}
