/*
 * Shows the animation editor's side panel as an inspector list and preserves a scene object's
 * transforms while an animation is edited. onCreateView registers a Core2AE listener in
 * Core.eventListeners so the core can signal entering, leaving or switching animations. Entering
 * takes a snapshot of the position, rotation and scale of the object and every descendant, keyed
 * by duplicable GUID. Leaving writes those snapshots back and then clears them. setList rebuilds
 * the panel on every call: it shows two sections filled by the animation player and the animation
 * when the world view is in animation editor mode with an animation set, and a single note
 * otherwise.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.AnimationEditor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorAdapter;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorContainer;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Components.EventListeners.Core2AE;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.R;

import java.util.LinkedList;
import java.util.List;

public class AnimationEditorFragment extends Fragment {
	public LayoutInflater inflater;
	public View v;

	public RecyclerView listView;
	public InspectorAdapter Adapter;

	public AnimationPlayer animationPlayer;
	public GameObject gameObject;
	public Animation animation;

	/**
	 * Filled depth-first on entering the editor, with one entry per object in the hierarchy, and
	 * emptied on leaving.
	 */
	public List<OriginalPos> originalPositions = new LinkedList<>();

	public View onCreateView(
			final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_animation_editor, container, false);
		this.inflater = inflater;
		listView = (RecyclerView) v.findViewById(R.id.listView);

		// An adapter left over from a previous view is destroyed before setList builds a new one.
		if (Adapter != null) {
			Adapter.destroy();
			Adapter = null;
		}
		// This assignment overwrites any earlier listener, so only the most recently created view
		// receives the core's editor events.
		Core.eventListeners.core2AE = new Core2AE() {
			@Override
			public void enterAnimationEditor(GameObject go, Animation animation, AnimationPlayer ap) {
				AnimationEditorFragment.this.animation = animation;
				AnimationEditorFragment.this.animationPlayer = ap;
				AnimationEditorFragment.this.gameObject = go;

				generateOriginalPositions(go);

				// A null animation leaves the current list as it is; the list is rebuilt only once
				// an animation is set.
				if (animation != null) setList();
			}

			@Override
			public void leaveAnimationEditor(GameObject go, Animation animation, AnimationPlayer ap) {
				// Restores from the stored gameObject field, not the go argument, so this must run
				// before the fields below are set to null.
				restoreOriginalPos(gameObject);

				AnimationEditorFragment.this.animation = null;
				AnimationEditorFragment.this.animationPlayer = null;
				AnimationEditorFragment.this.gameObject = null;
				setList();
			}

			@Override
			public void changeAnimation(GameObject go, Animation animation, AnimationPlayer ap) {
				// Switching animations does not take a new snapshot, so the transforms saved on
				// entering are still the ones restored on leaving.
				AnimationEditorFragment.this.animation = animation;
				AnimationEditorFragment.this.animationPlayer = ap;
				AnimationEditorFragment.this.gameObject = go;
				if (animation != null) setList();
			}
		};

		SwipeRefreshLayout pullToRefresh = v.findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				setList();
				// setList runs synchronously, so the spinner can be stopped immediately
				// afterwards.
				pullToRefresh.setRefreshing(false);
			}
		});

		setList();

		return v;
	}

	private void generateOriginalPositions(GameObject go) {
		if (originalPositions != null) originalPositions.clear();

		if (go != null) storeObject(go);
	}

	/**
	 * Recurses depth-first through the children and stores cloned position, rotation and scale, so
	 * the snapshot is not the same object the live transform holds.
	 */
	private void storeObject(GameObject go) {
		if (go == null) return;

		originalPositions.add(new OriginalPos(
				go.getGuid().getDUPLICABLE_GUID(),
				new SBoneTransform(
						go.transform.position.clone(),
						go.transform.rotation.clone(),
						go.transform.scale.clone()
				)
		));

		for (GameObject y : go.getChildren()) {
			storeObject(y);
		}
	}

	private void restoreOriginalPos(GameObject go) {
		if (go != null) restoreObject(go);

		if (originalPositions != null) originalPositions.clear();
	}

	/**
	 * Finds each object's snapshot by a linear scan over the GUIDs, and assigns clones so the
	 * snapshot is not aliased. An object with no snapshot or no transform is skipped, but its
	 * children are still visited.
	 */
	private void restoreObject(GameObject go) {
		if (go == null) return;

		OriginalPos originalPos = null;
		for (OriginalPos y : originalPositions) {
			if (y.uid.equals(go.getGuid().getDUPLICABLE_GUID())) {
				originalPos = y;
				break;
			}
		}

		if (go.transform != null && originalPos != null) {
			go.transform.position = originalPos.transform.position.clone();
			go.transform.rotation = originalPos.transform.rotation.clone();
			go.transform.scale = originalPos.transform.scale.clone();
		}

		for (GameObject y : go.getChildren()) {
			restoreObject(y);
		}
	}

	/**
	 * Created once and kept across rebuilds, so the open state of the two sections survives
	 * refreshes.
	 */
	private Editor TLPEditor;
	private Editor ALEditor;

	public void setList() {
		List<InspectorContainer> list = new LinkedList<>();

		// Returns early when the fragment is detached or has no view, leaving the previous list shown.
		Context l = getContext();
		if (l == null || listView == null) return;

		Resources resources = l.getResources();
		if (resources == null) return;

		InsComponent com;

		// Both sections are shown only in animation editor mode with an animation set; in any
		// other case the note is shown.
		if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor && animation != null) {

			if (ALEditor == null) {
				ALEditor = new Editor();
				ALEditor.open = true;
			}
			if (TLPEditor == null) {
				TLPEditor = new Editor();
				TLPEditor.open = true;
			}

			com = new InsComponent(resources.getString(R.string.activity_ae_al), true, ALEditor);
			com.topbarColor = R.color.inspector_material;
			// When no scene is loaded, this section's entries are not filled.
			if (Core.worldController.loadedScene != null) {
				com.entries = animationPlayer.getAEAL(getContext());
			}
			list.add(new InspectorContainer(InspectorContainer.Type.Component, com));

			com = new InsComponent(resources.getString(R.string.activity_ae_tlproperties), true, TLPEditor);
			com.topbarColor = R.color.inspector_material;
			if (Core.worldController.loadedScene != null) {
				com.entries = animation.getPropertiesEntries(getContext(), gameObject);
			}
			list.add(new InspectorContainer(InspectorContainer.Type.Component, com));

		} else {

			// The note gets a fresh Editor on each rebuild, so its state is not kept between
			// rebuilds.
			com = new InsComponent("Note", true, new Editor(true));
			com.topbarColor = R.color.interface_accent;
			com.entries = new LinkedList<>();
			com.entries.add(new InsEntry(resources.getString(R.string.activity_ae_noeditormode), InsEntry.Type.NoteText));
			list.add(new InspectorContainer(InspectorContainer.Type.Component, com));

		}

		// Every call installs a new adapter and layout manager built from the list assembled
		// above.
		Adapter = new InspectorAdapter(list, getContext());
		listView.setLayoutManager(new LinearLayoutManager(getContext()));
		listView.setAdapter(Adapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		inflater = null;
		listView = null;
		Adapter = null;

		animation = null;
		animationPlayer = null;
		gameObject = null;
	}
}
