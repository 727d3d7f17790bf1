/*
 * Shows scene-wide light and physics settings as two inspector cards, reusing InspectorAdapter.
 * While the view exists, a PublicCallbacks sits in Core.worldController.callbacksList, so each
 * world change rebuilds the list on the UI thread. onDestroyView removes that callback. setList
 * builds a fresh adapter each time and destroys the previous one.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneSettings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorAdapter;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Core.Components.WorldController.PublicCallbacks;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

import java.util.LinkedList;
import java.util.List;

public class SceneSettingsFragment extends Fragment {
    private android.app.Activity getLifecycleActivity() { return getActivity(); }
    public View v;
    public RecyclerView listView;
    public Button addComp;
    public InspectorAdapter Adapter;
    public LayoutInflater inflater;
    private PublicCallbacks worldCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_world_settings, container, false);
        this.v = v;
        this.inflater = inflater;
        listView = v.findViewById(R.id.listView);
        addComp = v.findViewById(R.id.addcomponentbutton);
        // An adapter left over from an earlier view of this fragment is destroyed before the new
        // view's list is built.
        if (Adapter != null) {
            Adapter.destroy();
            Adapter = null;
        }
        worldCallback = new PublicCallbacks() {
            @Override
            public void onWorldChange() {
                if (getLifecycleActivity() != null) {
                    getLifecycleActivity().runOnUiThread(() -> setList());
                }
            }
        };
        Core.worldController.callbacksList.add(worldCallback);
        setList();
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops later world changes from rebuilding a
        // destroyed list.
        Core.worldController.callbacksList.remove(worldCallback);
        worldCallback = null;
        super.onDestroyView();
    }

    /**
     * Returns without changes when the fragment has no context. With no loaded scene, both cards
     * are still added but their entries are left unset.
     */
    public void setList() {
        List<com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorContainer> inspectorContainers = new LinkedList<>();

        Context context = getContext();
        if (context == null) return;
        Resources res = context.getResources();
        if (res == null) return;

        InsComponent ambientLigh = new InsComponent(res.getString(R.string.activity_editor_worldsettings_lightsettings), true);
        ambientLigh.topbarColor = R.color.inspector_material;
        if (Core.worldController.loadedScene != null) {
            // The entries are generated by the scene's light settings object for this context.
            ambientLigh.entries = Core.worldController.loadedScene.getLigthSettings().getInspectorEntries(getContext());
        }
        inspectorContainers.add(new com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorContainer(com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorContainer.Type.Component, ambientLigh));

        InsComponent physicsSettings = new InsComponent(res.getString(R.string.activity_editor_worldsettings_physicssettings), true);
        physicsSettings.topbarColor = R.color.inspector_physics;
        if (Core.worldController.loadedScene != null) {
            physicsSettings.entries = Core.worldController.loadedScene.getPhysicsSettings().getInspectorEntries(getContext());
        }
        inspectorContainers.add(new com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorContainer(com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorContainer.Type.Component, physicsSettings));

        // The old adapter is destroyed before it is replaced, so only the newest one stays in use.
        if (Adapter != null) Adapter.destroy();
        Adapter = new InspectorAdapter(inspectorContainers, getContext());
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(Adapter);
        // The add-component button is hidden because these two cards are fixed.
        if (addComp != null) addComp.setVisibility(View.GONE);
    }
}
