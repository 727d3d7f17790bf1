/*
 * Shows the loaded scene's object tree as a flat list of rows in two side-by-side RecyclerViews, a
 * main list and a right-hand list, both fed the same nonParentObjects list. That list holds each
 * shown object followed by the rows of its open descendants, depth first. Expanding, collapsing,
 * inserting and deleting edit it in place, then report the changed rows to both adapters. Scene
 * events reach the fragment through a listener stored in Application.sceneViewIntarfaceApp. Most
 * of them are ignored after onDestroy or while the game view is maximized, run on the UI thread
 * while the page is visible, and otherwise recorded as a pending rebuild that setUserVisibleHint
 * performs from Core.worldController.loadedScene. The editor mode in Core.editor.worldViewConfig
 * decides which roots and descendants may appear.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Editor.Interfaces.SceneOLDWO.SceneViewIntarface;
import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.Engines.Utils.Interator;
import com.valrerix.liteengine.Engines.Utils.ListInterator;
import com.valrerix.liteengine.R;

import java.util.LinkedList;
import java.util.List;

public class WOFragment extends Fragment{
    /**
     * Returns null while the fragment is not attached; each scheduling path checks for that before
     * calling runOnUiThread.
     */
    private android.app.Activity getLifecycleActivity() { return getActivity(); }

    /**
     * setList builds the left and right adapters over the same row list. Both must exist before
     * any notify helper runs, because each helper calls both.
     */
    private Adapter adapter;
    private RAdapter radapter;
    private Context context;

    private RecyclerView recyclerView;
    private RecyclerView right_recycler;
    /**
     * Flattened rows: each shown object followed directly by the rows of its open descendants,
     * depth first. The index arithmetic in listedChildQuantity and in the range notifications
     * relies on a node's listed descendants forming one contiguous block right after it.
     */
    private List<GameObject> nonParentObjects;

    /**
     * Mirrors the last setUserVisibleHint value; scene events only touch the views while it is
     * true.
     */
    private boolean visible;
    /**
     * Set when a scene event arrives while hidden. Instead of replaying events, the whole list is
     * rebuilt from the loaded scene the next time the page becomes visible.
     */
    private boolean pendingUpdates;
    /**
     * Remembered so the next selectObject call can redraw the old row, and so refreshObject(null)
     * can fall back to it.
     */
    private GameObject lastSelected;
    /**
     * Set in onDestroy; the listener methods return at once while it is true.
     */
    private boolean garbage = false;
    /**
     * Kept so onDestroy can tell whether the global slot still holds this fragment's listener.
     */
    private SceneViewIntarface sceneListener;
    /**
     * Scroll offset read before the list is swapped in setList and written back to both lists
     * afterwards.
     */
    int lastScroll = 0;

    public WOFragment(){

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // This run comes before the views exist, so the rows are built but setList stops at the
        // null recyclerView; onCreateView runs init again once the views are found.
        init();
    }
    public void onPause(){
        super.onPause();
    }

    public void onDestroy(){
        // Raised before the listener is dropped, so any later call through a still-held reference
        // returns at once.
        garbage = true;
        // Clears the global slot only if it still points at this fragment's listener, so a
        // listener registered since by another instance stays in place.
        if(Application.sceneViewIntarfaceApp == sceneListener) Application.sceneViewIntarfaceApp = null;
        sceneListener = null;
        super.onDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_world_objects_v2, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        right_recycler = view.findViewById(R.id.rightrecycler);

        // Recreates the adapters and the listener now that both RecyclerViews exist.
        init();

        return view;
    }

    private void init(){
        // Old adapters are destroyed and dropped so setList creates fresh ones bound to the
        // current views.
        if(adapter != null){
            adapter.destroy();
            adapter = null;
        }
        if(radapter != null){
            radapter.destroy();
            radapter = null;
        }

        // Replaces any earlier listener, both in the global slot and in sceneListener. Most
        // methods follow one rule: ignored once garbage is set, skipped without marking anything
        // while Core.gameController.maximized is true, posted to the UI thread when visible, and
        // otherwise marked in pendingUpdates.
        Application.sceneViewIntarfaceApp = sceneListener = new SceneViewIntarface() {
            @Override
            public void setScene(Scene scene) {
                if(garbage) return;
                if (!Core.gameController.maximized) {
                    if (visible) {
                        if (getLifecycleActivity() != null)
                            getLifecycleActivity().runOnUiThread(() -> {
                                WOFragment.this.setScene(scene);
                            });
                    } else {
                        pendingUpdates = true;
                    }
                }
            }

            @Override
            public void notifyChanged(List<GameObject> objects) {
                if(garbage) return;
            }

            @Override
            public void addObj(GameObject obj) {
                if(garbage) return;

                if (!Core.gameController.maximized) {
                    if (visible) {
                        if (getLifecycleActivity() != null)
                            getLifecycleActivity().runOnUiThread(() -> {
                                createObj(obj);
                            });
                    } else {
                        pendingUpdates = true;
                    }
                }
            }

            @Override
            public void addObj(GameObject obj, GameObject targetParent) {
                if(garbage) return;

                if (!Core.gameController.maximized) {
                    if (visible) {
                        if (getLifecycleActivity() != null)
                            getLifecycleActivity().runOnUiThread(() -> {
                                createObj(obj, targetParent);
                            });
                    } else {
                        pendingUpdates = true;
                    }
                }
            }

            @Override
            public void removeObj(GameObject obj) {
                if(garbage) return;

                if (!Core.gameController.maximized) {
                    if(visible) {
                        if (getLifecycleActivity() != null)
                            getLifecycleActivity().runOnUiThread(() -> {
                            });
                    }else{
                        pendingUpdates = true;
                    }
                }
            }

            @Override
            public void refresh(Scene scene) {
                if(garbage) return;

                if (!Core.gameController.maximized) {
                    if(visible) {
                        if (getLifecycleActivity() != null)
                            getLifecycleActivity().runOnUiThread(() -> {
                                WOFragment.this.setScene(scene);
                            });
                    }else{
                        pendingUpdates = true;
                    }
                }
            }

            @Override
            public void refreshObject(GameObject obj) {
                if(garbage) return;

                if (!Core.gameController.maximized) {
                    if(visible) {
                        if (getLifecycleActivity() != null)
                            getLifecycleActivity().runOnUiThread(() -> {
                                // A null object means: redraw the remembered selection, if there
                                // is one.
                                if (obj != null) WOFragment.this.refreshObject(obj);
                                else {
                                    if (lastSelected != null) {
                                        WOFragment.this.refreshObject(lastSelected);
                                    }
                                }
                            });
                    }else{
                        pendingUpdates = true;
                    }
                }
            }

            @Override
            public void focusObject(GameObject obj) {
                if(garbage) return;

                if (!Core.gameController.maximized) {
                    if(visible) {
                        if (getLifecycleActivity() != null)
                            getLifecycleActivity().runOnUiThread(() -> {
                                setFocus(obj);
                            });
                    }else{
                        pendingUpdates = true;
                    }
                }
            }

            @Override
            public void selectObject(GameObject obj) {
                if(garbage) return;

                if (!Core.gameController.maximized) {
                    try {
                        if(visible) {
                            if (getLifecycleActivity() != null)
                                getLifecycleActivity().runOnUiThread(() -> {
                                    // Redraws the old selection first, which refreshObject ignores
                                    // when it is null, then the new one, then records it. A null
                                    // obj clears the remembered selection.
                                    WOFragment.this.refreshObject(lastSelected);
                                    if(obj != null) {
                                        WOFragment.this.refreshObject(obj);
                                    }
                                    lastSelected = obj;
                                });
                        }else{
                            pendingUpdates = true;
                        }
                    }catch (Exception e){

                    }
                }
            }
        };

        // Builds the rows from the currently loaded scene; nothing happens when no scene is
        // loaded.
        setScene(Core.worldController.loadedScene);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visible = isVisibleToUser;
        if(visible){
            // Becoming visible with updates pending triggers one full rebuild on the UI thread.
            // The flag is cleared at once, before the posted rebuild runs.
            if(pendingUpdates){
                if(getLifecycleActivity() != null)
                    getLifecycleActivity().runOnUiThread(() -> {
                        setScene(Core.worldController.loadedScene);
                    });
                pendingUpdates = false;
            }
        }
    }

    //set scene - free view
    private void setScene(Scene scene){
        if(scene != null){
            // Only top-level objects are passed in; generateNonParental walks the open subtrees
            // from there.
            generateNonParental(scene.getChildren());
            setList();
        }
    }

    //set scene - prefab ui view
    private void setFocus(GameObject focus){
        // Focus mode: the focused object becomes the first row, with its direct children and their
        // open subtrees below it. A null or garbage object leaves the list as it was.
        if(focus == null || focus.isGarbage()) return;
        generateNonParental(focus);
        setList();
    }
    //utils
    private void generateNonParental(GameObject parent){
        // Direct children are added without applyHierarchyFilter; only deeper levels, reached
        // through getChilds, are filtered.
        getNonParentObjects().clear();
        if(parent == null) return;
        getNonParentObjects().add(parent);
        for(GameObject gameObject : parent.getChildren()){
            nonParentObjects.add(gameObject);
            if(gameObject.getEditor().open) getChilds(gameObject);
        }
    }
    private void generateNonParental(List<GameObject> gameObjects){
        getNonParentObjects().clear();
        // A null list is treated as empty, which leaves no rows.
        if(gameObjects == null) gameObjects = new LinkedList<>();
        new ListInterator().interate(gameObjects, new Interator() {
            @Override
            public void onObject(Object obj, int index) {
                GameObject go = (GameObject)obj;
                // Roots must pass applyMasterFilter; their open descendants then pass
                // applyHierarchyFilter in getChilds.
                if(applyMasterFilter(go)){
                    getNonParentObjects().add(go);
                    if(go.getEditor().open) getChilds(go);
                }
            }

            @Override
            public void onNull(int index) {

            }
        });
    }
    /**
     * Appends a parent's children in order, each followed at once by its own open subtree, which
     * keeps every subtree contiguous. A child that fails the filter is skipped together with its
     * whole subtree.
     */
    private void getChilds(GameObject parent){
        for(GameObject gameObject : parent.getChildren()){
            if(applyHierarchyFilter(gameObject)){
                getNonParentObjects().add(gameObject);
                if(gameObject.getEditor().open) getChilds(gameObject);
            }
        }
    }
    /**
     * Decides which roots are shown. The free 3D and 2D modes show all roots, and the UI, HPOP and
     * Terrain editors show only roots with a UIController, HPOP or Terrain component. Any other
     * mode shows none.
     */
    private boolean applyMasterFilter(GameObject gameObject){
        if(Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free3D || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free2D){
            return true;
        }else if(Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor){
            return ObjectUtils.hasComponentFromType(gameObject, Component.Type.UIController);
        }else if(Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.HPOPEditor){
            return ObjectUtils.hasComponentFromType(gameObject, Component.Type.HPOP);
        }else if(Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.TerrainEditor){
            return ObjectUtils.hasComponentFromType(gameObject, Component.Type.Terrain);
        }
        return false;
    }
    /**
     * Below the roots only the HPOP and Terrain editors filter; in UIEditor and the free modes
     * every descendant of an open object is shown. Example: in UIEditor a root needs a
     * UIController, but its children need none.
     */
    private boolean applyHierarchyFilter(GameObject gameObject){
        if(Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.HPOPEditor){
            return ObjectUtils.hasComponentFromType(gameObject, Component.Type.HPOP);
        }else if(Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.TerrainEditor){
            return ObjectUtils.hasComponentFromType(gameObject, Component.Type.Terrain);
        }
        return true;
    }

    //updater functions
    private void removeObj(GameObject removing){
        if(getNonParentObjects().contains(removing)){
            List<GameObject> removes = new LinkedList<>();
            if(removing.getEditor().open){
                removes.add(removing);
                removes.addAll(addOpenChilds(removing));
            }
            destroy(removes);
        }
    }
    /**
     * Collects, depth first, each open child and the open children below it; a closed child and
     * its subtree are left out.
     */
    private List<GameObject> addOpenChilds(GameObject parent){
        List<GameObject> list = new LinkedList<>();
        for(GameObject gameObject : parent.getChildren()){
            if(gameObject.getEditor().open){
                list.add(gameObject);
                list.addAll(addOpenChilds(gameObject));
            }
        }
        return list;
    }
    /**
     * Appends the object as the last row and reports one insertion there, without placing it under
     * any parent.
     */
    private void createObj(GameObject obj){
        if(obj == null) return;
        getNonParentObjects().add(obj);
        notifyInserted(nonParentObjects, nonParentObjects.size() - 1, 1);
    }
    private void createObj(GameObject obj, GameObject anchor){
        // No anchor means a top-level add, appended at the end.
        if(anchor == null){
            createObj(obj);
            return;
        }

        // An anchor that is not listed leaves the rows unchanged.
        if(getNonParentObjects().contains(anchor)){
            int index = nonParentObjects.indexOf(anchor);
            if(anchor.getEditor().open){
                // Example: with the anchor at row 3 and 2 listed children, the new row goes in at 6. A
                // closed anchor gets no new row; only its own row is redrawn.
                int target = index + 1 + listedChildQuantity(anchor);
                nonParentObjects.add(target, obj);
                notifyInserted(nonParentObjects, target, 1);
            }
            // Redraws the anchor's row in the left list.
            adapter.notifyItemChanged(index);
        }
    }

    //diplay list
    private void setList(){
        if(recyclerView != null) {
            lastScroll = recyclerView.getScrollY();
        }

        // Nothing can be shown until onCreateView has found the views.
        if(recyclerView == null) return;
        // The first call creates the layout managers and adapters; later calls only hand the new
        // list to the existing adapters.
        if(adapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new Adapter(context, getParentFragmentManager(), nonParentObjects, new Callbacks() {
                @Override
                public void openClose(GameObject gameObject) {
                    if (gameObject == null) return;

                    // Collapse removes every listed descendant row and closes those descendants.
                    // Expand inserts the direct children plus the subtrees of children already
                    // open. The flag flips only after the rows have changed.
                    if (gameObject.getEditor().open) {
                        removeAllChilds(gameObject, 0);
                    } else {
                        openAllChilds(gameObject, 0);
                    }
                    gameObject.getEditor().open = !gameObject.getEditor().open;
                }

                @Override
                public void enableDisableObject(GameObject gameObject, boolean enableDisable) {
                    if (gameObject == null) return;
                    // Only sets the object's enabled flag; no row is redrawn here.
                    gameObject.enabled = enableDisable;
                }

                @Override
                public void destroy(int position) {
                    // Removes the row at that position together with all its listed descendants.
                    WOFragment.this.destroy(position);
                }

                @Override
                public void select(GameObject selected) {
                    // Selection goes through the engine's event listeners rather than redrawing
                    // rows here.
                    com.valrerix.liteengine.Core.Core.eventListeners.selectGameObject(selected);
                }
            });
            recyclerView.setAdapter(adapter);
        }else{
            adapter.setObjects(nonParentObjects);
            recyclerView.setScrollY(lastScroll);
        }

        if(radapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            right_recycler.setLayoutManager(linearLayoutManager);
            radapter = new RAdapter(context, nonParentObjects, new CallbacksRight() {
                @Override
                public void refreshObject(GameObject obj) {
                    if(obj != null){
                        // Redraws that object's row block in both lists.
                        WOFragment.this.refreshObject(obj);
                    }
                }
            });
            right_recycler.setAdapter(radapter);
        }else{
            radapter.setObjects(nonParentObjects);
            right_recycler.setScrollY(lastScroll);
        }
    }
    /**
     * Redraws an object's row and, when it is open, the rows below it; unlisted objects are
     * ignored. Example: obj at row 4, open, with children A (open, 3 closed children) and B
     * (closed) gives quantity 1 + 3 + 1 = 5, so rows 4 to 9 are redrawn.
     */
    private void refreshObject(GameObject obj){
        if(obj != null && getNonParentObjects().contains(obj)){
            int index = nonParentObjects.indexOf(obj);
            if(obj.getEditor().open){
                int quantity = 0;
                for(GameObject gameObject : obj.getChildren()){
                    quantity++;
                    quantity += addOpenChildQuantity(gameObject);
                }
                notifyChangedRange(index, quantity + 1);
            }else {
                notifyChanged(index);
            }
        }
    }
    /**
     * Counts the rows under an object from its children and open flags alone, without checking the
     * row list; it returns zero for a null or closed object.
     */
    private int addOpenChildQuantity(GameObject parent){
        if(parent == null) return 0;
        int quantity = 0;
        if(parent.getEditor().open){
            for(GameObject gameObject : parent.getChildren()){
                quantity++;
                quantity += addOpenChildQuantity(gameObject);
            }
        }
        return quantity;
    }
    /**
     * Counts the descendants actually in the row list, following only children that are listed.
     * Example: children A (listed, with two listed children) and B (not listed) give 1 + 2 = 3.
     */
    private int listedChildQuantity(GameObject parent){
        int quantity = 0;
        for(GameObject gameObject : parent.getChildren()){
            if(getNonParentObjects().contains(gameObject)) quantity += 1 + listedChildQuantity(gameObject);
        }
        return quantity;
    }

    //display list events
    private void destroy(List<GameObject> removing){
        // Each listed object is removed without a per-row notice, and one full refresh of both
        // lists follows.
        for(GameObject gameObject : removing){
            if(getNonParentObjects().contains(gameObject)){
                destroy(gameObject, false);
            }
        }
        notifyAllAdapter();
    }
    /**
     * The object must be listed, since indexOf returns -1 otherwise and removing at -1 throws.
     * With once false, notifying is left to the caller.
     */
    private void destroy(GameObject gameObject, boolean once){
        int position = getNonParentObjects().indexOf(gameObject);
        nonParentObjects.remove(position);
        setObjectsToAdapter(nonParentObjects);
        if(once) {
            notifyRemoved(position);
        }
    }
    private void destroy(int position){
        // Positions past the end are ignored. A node's listed descendants follow it contiguously,
        // so removing at the same index quantity times removes the whole block. Example: row 2
        // with three listed descendants removes index 2 four times and reports rows 2 to 5.
        if(getNonParentObjects().size() > position) {
            GameObject gameObject = nonParentObjects.get(position);
            // A null row counts as a single row.
            int quantity = gameObject != null ? 1 + listedChildQuantity(gameObject) : 1;
            for(int i = 0; i < quantity; i++) nonParentObjects.remove(position);
            notifyRemoved(nonParentObjects, position, quantity);
        }
    }
    /**
     * Removes every listed descendant and sends a single range removal at depth 0. The start of
     * that range is the row of the first listed child. Descendants are left closed, so reopening shows
     * only the direct children.
     */
    private int removeAllChilds(GameObject parent, int deph){
        // Example: parent at row 1 with A at row 2, A's child A1 at row 3, and B at row 4. A is
        // removed at 2, then the nested call removes A1, now at 2. B, now also at 2, is removed
        // last, giving quantity 3 and one removal of rows 2 to 4.
        int index = 0;
        int quantity = 0;

        for(int i = 0; i < parent.getChildren().size(); i++){
            GameObject gameObject = parent.getChildren().get(i);
            if(gameObject != null && getNonParentObjects().contains(gameObject)) {

                int hold = nonParentObjects.indexOf(gameObject);
                nonParentObjects.remove(gameObject);
                if (quantity == 0) index = hold;

                quantity += 1;
                quantity += removeAllChilds(gameObject, deph + 1);
            }

            // Every child, listed or not, is closed.
            if(gameObject != null) gameObject.getEditor().open = false;
        }

        // Nested calls only remove and count; the outer call reports the whole range and redraws
        // the parent's row. With no listed children the range is empty: start 0, count 0.
        if(deph == 0){
            notifyRemoved(nonParentObjects, index, quantity);
            if(getNonParentObjects().contains(parent)){
                notifyChanged(nonParentObjects.indexOf(parent));
            }
        }
        return quantity;
    }
    private int openAllChilds(GameObject parent, int deph){
        // Rows go right after the parent, or at 0 when the parent is not listed. Each child is placed
        // after the rows of the previous sibling, and each nested open child inserts below itself.
        int holdSafe = getNonParentObjects().contains(parent) ? nonParentObjects.indexOf(parent) + 1 : 0;
        int quantity = 0;

        // Example: parent at row 0 with children A (open, one child A1) and B. A goes in at 1, and
        // the nested call puts A1 at 2. Position then becomes 1 + 1 + 1 = 3, B goes in at 3, and
        // rows 1 to 3 are reported as inserted.
        int position = holdSafe;
        for(int i = 0; i < parent.getChildren().size(); i++){
            GameObject gameObject = parent.getChildren().get(i);
            if(gameObject != null && applyHierarchyFilter(gameObject)){

                // A child already listed is not added or counted again, but position still moves
                // past it and its listed rows.
                if(!nonParentObjects.contains(gameObject)) {
                    nonParentObjects.add(position, gameObject);
                    quantity++;
                }

                // The recursion comes before the position update, so the next sibling lands after
                // the rows just inserted.
                if(gameObject.getEditor().open) quantity += openAllChilds(gameObject, deph + 1);
                position = nonParentObjects.indexOf(gameObject) + 1 + listedChildQuantity(gameObject);
            }
        }

        // Only the outer call reports: one range starting right after the parent, then a redraw of
        // the parent's row.
        if(deph == 0){
            notifyInserted(nonParentObjects, holdSafe, quantity);
            if(nonParentObjects.contains(parent)){
                notifyChanged(nonParentObjects.indexOf(parent));
            }

        }
        return quantity;
    }

    //adapter notify
    private void notifyInserted(List<GameObject> gameObjects, int start, int quantity){
        // Each adapter is handed the current list before its range notice.
        adapter.setObjects(gameObjects, false);
        adapter.notifyItemRangeInserted(start, quantity);

        radapter.setObjects(gameObjects, false);
        radapter.notifyItemRangeInserted(start, quantity);
    }
    private void notifyRemoved(List<GameObject> gameObjects, int start, int quantity){
        adapter.setObjects(gameObjects, false);
        adapter.notifyItemRangeRemoved(start, quantity);

        radapter.setObjects(gameObjects, false);
        radapter.notifyItemRangeRemoved(start, quantity);
    }
    private void notifyRemoved(List<GameObject> gameObjects, int position){
        adapter.setObjects(gameObjects, false);
        adapter.notifyItemRemoved(position);

        radapter.setObjects(gameObjects, false);
        radapter.notifyItemRemoved(position);
    }
    /**
     * Does not hand over the list; destroy(GameObject, boolean) does that first through
     * setObjectsToAdapter.
     */
    private void notifyRemoved(int position){
        adapter.notifyItemRemoved(position);

        radapter.notifyItemRemoved(position);
    }
    private void notifyChanged(int position){
        adapter.notifyItemChanged(position);
        radapter.notifyItemChanged(position);
    }
    private void notifyChangedRange(int index, int quantity){
        adapter.notifyItemRangeChanged(index, quantity);
        radapter.notifyItemRangeChanged(index, quantity);
    }
    private void setObjectsToAdapter(List<GameObject> objectList){
        adapter.setObjects(objectList, false);

        radapter.setObjects(objectList, false);
    }
    /**
     * Full redraw, used after several rows were removed without individual notices.
     */
    private void notifyAllAdapter(){
        adapter.notifyDataSetChanged();
        radapter.notifyDataSetChanged();
    }

    /**
     * Creates the list on first use, so the field is non-null once this has run.
     */
    public List<GameObject> getNonParentObjects() {
        if(nonParentObjects == null) nonParentObjects = new LinkedList<>();
        return nonParentObjects;
    }
}
