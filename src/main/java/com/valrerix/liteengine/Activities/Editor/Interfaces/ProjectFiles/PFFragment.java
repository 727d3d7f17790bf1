/*
 * Shows the project's files as a flattened tree in two RecyclerViews that share one row list,
 * nonParentObjects. Files are loaded off the UI thread through
 * Core.projectController.getProjectFiles. The result is posted back to the UI thread, where
 * generateNonParental flattens it and setList either creates both adapters or hands them the new
 * rows. A hidden options panel holds an order radio group and three checkboxes; each change
 * updates pfSettings, starts a reload through optionsChangedListener and saves the settings as
 * JSON. Opening or closing a folder row inserts or removes its descendants in the shared list, and
 * both adapters are told the same ranges so their rows stay aligned.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valrerix.liteengine.Core.Components.ProjectController.PFOptions;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import java.util.LinkedList;
import java.util.List;

public class PFFragment extends Fragment {
    /**
     * Returns getActivity(), which is null while the fragment is detached; the load threads check
     * the stored activity for null before posting results.
     */
    private android.app.Activity getLifecycleActivity() { return getActivity(); }
    private RecyclerView recyclerView;
    private RecyclerView right_recycler;
    /**
     * Drives the left list (R.id.recycler); radapter drives the right list. Both read
     * nonParentObjects, and every notify helper below calls both, so their positions must stay
     * equal.
     */
    private PFAdapter adapter;
    private RPFAdapter radapter;
    /**
     * Flattened rows: each top-level file, followed depth-first by the contents of every open
     * folder. Null until the first generateNonParental call.
     */
    private List<PFile> nonParentObjects;
    private Context context;
    private Activity activity;
    private LinearLayout options;
    /**
     * Loaded from pfsettings.config in workOptions, or a new PFSettings when nothing could be
     * read; every options control writes it back after a change.
     */
    private PFSettings pfSettings;
    private OptionsChangedListener optionsChangedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_files_2, container, false);

        context = getContext();
        activity = getLifecycleActivity();


        // Adapters left from an earlier view are destroyed and cleared, so setList takes its
        // create branch and binds fresh adapters to this view's RecyclerViews; otherwise setList
        // would only update the old adapters and the new lists would have none.
        if (adapter != null) {
           adapter.destroy();
           adapter = null;
        }

        if(radapter != null){
            radapter.destroy();
            radapter = null;
        }

        recyclerView = view.findViewById(R.id.recycler);
        right_recycler = view.findViewById(R.id.rightrecycler);
        options = view.findViewById(R.id.options);
        // The options panel starts hidden; the oo image toggles it between GONE and VISIBLE.
        if (options != null) {
            options.setVisibility(View.GONE);
        }

        ImageView oo = view.findViewById(R.id.oo);
        if (oo != null) {
            oo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (options != null) {
                        if (options.getVisibility() == View.GONE)
                            options.setVisibility(View.VISIBLE);
                        else if (options.getVisibility() == View.VISIBLE)
                            options.setVisibility(View.GONE);
                    }
                }
            });
        }

        final ImageView or = view.findViewById(R.id.or);
        if (or != null) {
            or.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Refresh list with current settings
                    final PFOptions options;
                    // Rebuilds options from the current pfSettings and reloads. By the time a
                    // click can arrive, workOptions has already set pfSettings.
                    options = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, pfSettings.showextension, pfSettings.foldersOnTop);

                    if(optionsChangedListener != null)
                    optionsChangedListener.onChanged(options);
                }
            });
        }

        // This is assigned before workOptions runs, so that loaded saved settings can trigger a
        // reload there. Each change loads on a new thread; the rows are rebuilt and shown on the UI
        // thread, which alone touches the list the adapters read. If activity is null, nothing is
        // shown.
        optionsChangedListener = new OptionsChangedListener() {
            @Override
            public void onChanged(PFOptions options) {
                Thread _t = new Thread() {
                    @Override
                    public void run() {
                        Core.projectController.projectFiles = null;
                        final List<PFile> files = Core.projectController.getProjectFiles(context, options);
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    generateNonParental(files);
                                    setList();
                                }
                            });
                    }
                };
                _t.start();
            }
        };

        //LOAD
        Thread t = new Thread() {
            @Override
            public void run() {
                // The first load uses fixed options (Alphabetical, not inverse, showHide false,
                // showextension false, foldersOnTop true), not the saved settings; when saved
                // settings exist, workOptions starts a second load with them.
                final List<PFile> files = Core.projectController.getProjectFiles(context, new PFOptions(PFOptions.Order.Alphabetical, false, false, false, true));

                if (activity != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generateNonParental(files);
                            setList();
                        }
                    });
            }
        };

        t.start();

        // Runs after optionsChangedListener is assigned, so saved settings read here can start
        // their own reload.
        workOptions(view, context);

        return view;
    }

    private void workOptions(View view, final Context context){
        //WORKING OPTIONS
        if(context != null){
            // Reads the saved settings JSON only when a context is available.
            String json =  Core.classExporter.loadSettingJson("pf", "pfsettings.config", context);
            pfSettings = new Gson().fromJson(json, PFSettings.class);
        }

        // If parsing gave null, or no context was available, defaults are used and no extra reload
        // starts; otherwise the loaded settings are applied at once.
        if(pfSettings == null){
            pfSettings = new PFSettings();
        }else{
            final PFOptions options;
            options = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, pfSettings.showextension, pfSettings.foldersOnTop);

            if(optionsChangedListener != null)
                optionsChangedListener.onChanged(options);
        }


        RadioGroup rg = view.findViewById(R.id.orderBy);

        // Maps order plus inverse onto one of four radio buttons: a, ia, d or id. The button is
        // checked before the group's listener is set, so this neither reloads nor saves.
        if(pfSettings.order == PFOptions.Order.Alphabetical && !pfSettings.inverse){
            RadioButton a = view.findViewById(R.id.a);
            if(a != null)a.setChecked(true);
        }else if(pfSettings.order == PFOptions.Order.Alphabetical && pfSettings.inverse){
            RadioButton a = view.findViewById(R.id.ia);
            if(a != null)a.setChecked(true);
        }else if(pfSettings.order == PFOptions.Order.CreationDate && !pfSettings.inverse){
            RadioButton a = view.findViewById(R.id.d);
            if(a != null)a.setChecked(true);
        }else if(pfSettings.order == PFOptions.Order.CreationDate && pfSettings.inverse){
            RadioButton a = view.findViewById(R.id.id);
            if(a != null)a.setChecked(true);
        }

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each known button id sets both order and inverse. Any other id leaves pfSettings
                // as it was, but the code below still reloads and saves.
                switch (i){
                    case R.id.a:
                        pfSettings.order = PFOptions.Order.Alphabetical;
                        pfSettings.inverse = false;
                        break;
                    case R.id.ia:
                        pfSettings.order = PFOptions.Order.Alphabetical;
                        pfSettings.inverse = true;
                        break;

                    case R.id.d:
                        pfSettings.order = PFOptions.Order.CreationDate;
                        pfSettings.inverse = false;
                        break;
                    case R.id.id:
                        pfSettings.order = PFOptions.Order.CreationDate;
                        pfSettings.inverse = true;
                        break;
                }

                final PFOptions options;
                options = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, pfSettings.showextension, pfSettings.foldersOnTop);

                if(optionsChangedListener != null)
                    optionsChangedListener.onChanged(options);

                if(context != null) {
                    // Saves after every change, so the next workOptions call restores this choice.
                    com.valrerix.liteengine.Core.Core.classExporter.exportSettingJson("pf", "pfsettings.config", Core.classExporter.getBuilder().toJson(pfSettings), context);
                }
            }
        });

        CheckBox showhide = view.findViewById(R.id.showhide);
        if(showhide != null) {
            // The box is set before its listener is attached, so the initial value does not
            // trigger a reload or a save; the same holds for the other two checkboxes.
            showhide.setChecked(pfSettings.showHide);
            showhide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    pfSettings.showHide = b;

                    final PFOptions options;
                    // Uses b directly for showHide; the other fields come from pfSettings, which
                    // already holds b.
                    options = new PFOptions(pfSettings.order, pfSettings.inverse, b, pfSettings.showextension, pfSettings.foldersOnTop);

                    if(optionsChangedListener != null)
                        optionsChangedListener.onChanged(options);

                    if(context != null) {
                        com.valrerix.liteengine.Core.Core.classExporter.exportSettingJson("pf", "pfsettings.config", Core.classExporter.getBuilder().toJson(pfSettings), context);
                    }
                }
            });
        }

        CheckBox showextension = view.findViewById(R.id.showextension);
        if(showextension != null) {
            showextension.setChecked(pfSettings.showextension);
            showextension.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    pfSettings.showextension = b;

                    final PFOptions options;
                    options = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, b, pfSettings.foldersOnTop);

                    if(optionsChangedListener != null)
                        optionsChangedListener.onChanged(options);

                    if(context != null) {
                        com.valrerix.liteengine.Core.Core.classExporter.exportSettingJson("pf", "pfsettings.config", Core.classExporter.getBuilder().toJson(pfSettings), context);
                    }
                }
            });
        }

        CheckBox fot = view.findViewById(R.id.fot);
        if(fot != null) {
            fot.setChecked(pfSettings.foldersOnTop);
            fot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    pfSettings.foldersOnTop = b;

                    final PFOptions options;
                    options = new PFOptions(pfSettings.order, pfSettings.inverse, pfSettings.showHide, pfSettings.showextension, b);

                    if(optionsChangedListener != null)
                        optionsChangedListener.onChanged(options);

                    if(context != null) {
                        com.valrerix.liteengine.Core.Core.classExporter.exportSettingJson("pf", "pfsettings.config", Core.classExporter.getBuilder().toJson(pfSettings), context);
                    }
                }
            });
        }
    }

    /**
     * Implemented once, in onCreateView; each call starts a background reload with the given
     * options.
     */
    private interface OptionsChangedListener{
        public void onChanged(PFOptions options);
    }

    /**
     * Does nothing for a file not in the list. For an open file, it collects the file and its open
     * descendants and removes them. For a closed file the list stays empty, and destroy only
     * refreshes both adapters.
     */
    private void removeObj(PFile file) {
        if (!nonParentObjects.contains(file)) return;

        List<PFile> remove = new LinkedList<>();
        if (file.getSettings().open) {
            remove.add(file);
            remove.addAll(addOpenChilds(file));
        }
        destroy(remove);
    }

    /**
     * Depth-first: each open child is collected, followed by its own open children. Closed
     * children and their contents are skipped. Example: children x (open, holding open y) and z
     * (closed) give [x, y].
     */
    private List<PFile> addOpenChilds(PFile object) {
        List<PFile> remove = new LinkedList<>();
        for (PFile i : object.getFiles()) {
            if (i.getSettings().open) {
                remove.add(i);
                remove.addAll(addOpenChilds(i));
            }
        }

        return remove;
    }


    //region BASIC
    private void createObj(PFile file) {
        // Appends at the end of the rows and announces the new last position.
        if (file == null) return;

        nonParentObjects.add(file);
        adapter.notifyItemInserted(nonParentObjects.size() - 1);
    }

    /**
     * Inserts the file just below its parent and redraws the parent row. A null parent means
     * append; a parent that is not in the list means nothing happens.
     */
    private void createObj(PFile file, PFile parent) {
        if(parent == null){
            createObj(file);
            return;
        }

        if (nonParentObjects.contains(parent)) {
            int index = nonParentObjects.indexOf(parent);
            nonParentObjects.add(index + 1, file);
            adapter.notifyItemInserted(index + 1);
            adapter.notifyItemChanged(index);
        }
    }
    //endregion

    //region LIST
    private void setList() {
        // A load that ends after the fragment left its screen has nowhere to show.
        if (!isAdded()) return;
        //Save scroll
        if(recyclerView != null) lastScroll = recyclerView.getScrollY();

        // The first call builds the layout manager, callbacks and adapter; later calls pass the
        // rebuilt rows to the existing adapter.
        if (adapter == null) {
            //Setting recycler view parent
            final LinearLayoutManager manager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(manager);

            //Callbacks
            Callbacks callbacks = new Callbacks() {
                // The current open flag decides the direction. Children are removed or inserted
                // first, then the flag is flipped and saved to pfile.config inside the file's own
                // path.
                @Override
                public void openClose(PFile file) {
                    if (file == null) return;

                    if (file.getSettings().open) {
                        // removeAllChilds also sets open to false on every child, so nested
                        // folders come back closed on the next expand.
                        removeAllChilds(file, 0);
                    } else {
                        openAllChilds(file, 0);
                    }
                    file.getSettings().open = !file.getSettings().open;

                    if (context != null) {
                        Core.classExporter.exportJsonToRoot(file.path + "/", "pfile.config", Core.classExporter.getBuilder().toJson(file.getSettings()), context);
                    }
                }

                @Override
                public void select(PFile file) {
                }

                @Override
                public boolean openFile(PFile file) {
                    return false;
                }

                // Removes the row at pos from the shared list and tells both adapters.
                @Override
                public void destroy(int pos) {
                    PFFragment.this.destroy(pos);
                }
            };

            //Initializing adapter
            adapter = new PFAdapter(activity, context, getParentFragmentManager(), nonParentObjects, callbacks, new PFileAdapterCallbacks() {
                // Reloads with the current pfSettings on a new thread and rebuilds the rows on the
                // UI thread, like optionsChangedListener but without clearing projectFiles first.
                @Override
                public void refresh() {
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            PFOptions pfOptions = new PFOptions(pfSettings.order,
                                    pfSettings.inverse,
                                    pfSettings.showHide,
                                    pfSettings.showextension,
                                    pfSettings.foldersOnTop);
                            final List<PFile> files = Core.projectController.getProjectFiles(context, pfOptions);

                            if (activity != null)
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        generateNonParental(files);
                                        setList();
                                    }
                                });
                        }
                    };
                    t.start();
                }
            });

            //Setting adapter
            recyclerView.setAdapter(adapter);
        } else {
            //Updating data
            adapter.setObjects(nonParentObjects);
            // Restores the scroll value read at the top of setList.
            recyclerView.setScrollY(lastScroll);
        }



        if(radapter == null){
            //Setting recycler view parent
            final LinearLayoutManager manager = new LinearLayoutManager(context);
            right_recycler.setLayoutManager(manager);

            // Uses the same row list as the left adapter, and also gets the inflater and its own
            // RecyclerView.
            radapter = new RPFAdapter(activity, context, getParentFragmentManager(), nonParentObjects, getLayoutInflater(), right_recycler);

            //Setting adapter
            right_recycler.setAdapter(radapter);
        }else{
            //Updating data
            radapter.setObjects(nonParentObjects);
            right_recycler.setScrollY(lastScroll);
        }
    }

    /**
     * Scroll value read at the start of each setList and written back after the adapters get the
     * new rows.
     */
    int lastScroll = 0;
    //endregion

    private void refreshObject(GameObject go) {
        // For an open object, counts each child plus the visible rows under it and marks that many
        // rows from its index as changed. Example: two children, the first open with three closed
        // children, gives 1+3+1 = 5.
        if (nonParentObjects.contains(go)) {
            int index = nonParentObjects.indexOf(go);
            if (go.getEditor().open) {
                int toUpdate = 0;
                for (GameObject gameObject1 : go.getChildren()) {
                    toUpdate += 1;
                    toUpdate += addOpenChildQuantity(gameObject1);
                }
                notifyChangedRange(index, toUpdate);
            } else {
                notifyChanged(index);
            }
        }
    }

    /**
     * Counts the rows under go: 0 when go is null or closed, otherwise each child plus that
     * child's own count.
     */
    private int addOpenChildQuantity(GameObject go) {
        if (go == null) return 0;
        if (!go.getEditor().open) return 0;

        int size = 0;

        for (GameObject gameObject1 : go.getChildren()) {
            size += 1;
            size += addOpenChildQuantity(gameObject1);
        }

        return size;
    }

    /**
     * Clears and refills the same list object rather than making a new one. A null input gives an
     * empty list. Example: top [A open, B], A holding [a1, a2 open], a2 holding [x] flattens to A,
     * a1, a2, x, B.
     */
    private void generateNonParental(List<PFile> parentObjects) {
        if (nonParentObjects == null) {
            nonParentObjects = new LinkedList<>();
        } else {
            nonParentObjects.clear();
        }
        if (parentObjects == null) parentObjects = new LinkedList<>();

        for (PFile i : parentObjects) {
            nonParentObjects.add(i);
            if (i.getSettings().open) {
                getChilds(i);
            }
        }
    }

    /**
     * Appends every child of parent, and recurses into the open ones, so each folder's contents
     * follow it directly.
     */
    private void getChilds(PFile parent) {
        for (PFile i : parent.getFiles()) {
            nonParentObjects.add(i);
            if (i.getSettings().open) {
                getChilds(i);
            }
        }
    }

    //region DESTROY
    private void destroy(List<PFile> gameObjects) {
        // Skips files already gone. Each removal passes the list to the adapters without a notify,
        // then one full refresh covers all the removals.
        for (PFile i : gameObjects) {
            if (nonParentObjects.contains(i)) destroy(i, false);
        }
        notifyAllAdapter();
    }

    private void destroy(PFile go, boolean notify) {
        // Finds the position before removing, so notifyRemoved can report where the row was.
        final int index = nonParentObjects.indexOf(go);
        nonParentObjects.remove(index);
        setObjectsToAdapter(nonParentObjects);
        if (notify) notifyRemoved(index);
    }

    private void destroy(int pos) {
        // A pos at or past the end is ignored.
        if (nonParentObjects.size() > pos) {
            nonParentObjects.remove(pos);
            notifyRemoved(nonParentObjects, pos);
        }
    }

    /**
     * Returns how many listed descendants were removed. ini is the index the first child had, and
     * aux is the depth; only the top call (aux 0) notifies. Example: parent at 3, child c0 (open,
     * two rows) then c1: c0 leaves index 4, so ini is 4; then its two rows go, then c1;
     * notifyRemoved(4, 4) runs and row 3 is redrawn.
     */
    private int removeAllChilds(PFile parent, int aux) {
        int toUpdate = 0;
        int ini = 0;
        for (int i = 0; i < parent.getFiles().size(); i++) {
            PFile go = parent.getFiles().get(i);
            if (go != null && nonParentObjects.contains(go)) {
                int index = nonParentObjects.indexOf(go);
                nonParentObjects.remove(go);
                if (i == 0) {
                    ini = index;
                }
                toUpdate += 1;
                toUpdate += removeAllChilds(go, aux + 1);
            }
            go.getSettings().open = false;
        }
        if(aux == 0){
            notifyRemoved(nonParentObjects, ini, toUpdate);
            if (nonParentObjects.contains(parent)) {
                notifyChanged(nonParentObjects.indexOf(parent));
            }
        }
        return toUpdate;
    }
    //endregion

    //EXPAND and CLOSE
    private int openAllChilds(PFile parent, int aux) {
        // Children are inserted starting just below the parent, each after the rows of the one
        // before it. Rows already in the list are not added again or counted.
        int toUpdate = 0;
        // ini is the row below the parent, or 0 if the parent is not listed; c is the insertion
        // cursor that moves down as children are placed.
        int ini = 0;
        if (nonParentObjects.contains(parent)) {
            int index = nonParentObjects.indexOf(parent);
            ini = index + 1;
        }

        int c = ini;
        for (int i = 0; i < parent.getFiles().size(); i++) {
            PFile go = parent.getFiles().get(i);
            if (go != null) {
                if (!nonParentObjects.contains(go)) {
                    nonParentObjects.add(c, go);
                    toUpdate++;
                }
                // The cursor is taken from the child's real position, so a child that was already
                // listed still leads the next child to follow it. For an open child, the cursor
                // then moves past the rows the recursive call inserted. Example: parent at 2, f1
                // (open, two children) then f2: f1 at 3, its two at 4 and 5, f2 at 6;
                // notifyInserted(3, 4).
                c = nonParentObjects.indexOf(go) + 1;
                if (go.getSettings().open) {
                    int added = openAllChilds(go, aux + 1);
                    toUpdate += added;
                    c += added;
                }
            }
        }
        // Only the top call announces the whole inserted range and redraws the parent row; nested
        // calls just return their counts.
        if(aux == 0){
            notifyInserted(nonParentObjects, ini, toUpdate);
            if (nonParentObjects.contains(parent)) {
                notifyChanged(nonParentObjects.indexOf(parent));
            }
        }
        return toUpdate;
    }

    //region ADAPTER
    private void notifyInserted(List<PFile> objects,int ini, int toUpdate) {
        // Each helper hands the list to an adapter with setObjects(objects, false) before
        // announcing the range, and makes the same two calls on the right adapter.
        adapter.setObjects(objects, false);
        adapter.notifyItemRangeInserted(ini, toUpdate);

        radapter.setObjects(objects, false);
        radapter.notifyItemRangeInserted(ini, toUpdate);
    }

    private void notifyRemoved(List<PFile> objects, int ini, int toUpdate) {
        adapter.setObjects(objects, false);
        adapter.notifyItemRangeRemoved(ini, toUpdate);

        radapter.setObjects(objects, false);
        radapter.notifyItemRangeRemoved(ini, toUpdate);
    }

    private void notifyRemoved(List<PFile> objects, int index) {
        adapter.setObjects(objects, false);
        adapter.notifyItemRemoved(index);

        radapter.setObjects(objects, false);
        radapter.notifyItemRemoved(index);
    }

    private void notifyRemoved(int index) {
        // Does not pass the list; destroy(PFile) calls setObjectsToAdapter just before this.
        adapter.notifyItemRemoved(index);

        radapter.notifyItemRemoved(index);
    }

    private void notifyChanged(int index) {
        // Redraws the row at index in both lists, for example a folder row after its open state
        // flipped.
        adapter.notifyItemChanged(index);

        radapter.notifyItemChanged(index);
    }

    private void notifyChangedRange(int index, int toUpdate) {
        // Marks toUpdate rows from index as changed in both lists.
        adapter.notifyItemRangeChanged(index, toUpdate);

        radapter.notifyItemRangeChanged(index, toUpdate);
    }

    private void setObjectsToAdapter(List<PFile> objects) {
        // Passes the rows to both adapters with false as the second argument, the same call the
        // notify helpers make before they announce a change.
        adapter.setObjects(objects, false);
        radapter.setObjects(objects, false);
    }

    private void notifyAllAdapter() {
        // Full refresh of both lists, used after several removals at once.
        adapter.notifyDataSetChanged();
        radapter.notifyDataSetChanged();
    }
    //endregion
}
