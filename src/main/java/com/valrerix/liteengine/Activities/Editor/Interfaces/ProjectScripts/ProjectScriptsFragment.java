/*
 * Lists the project's scripts in the editor. onCreateView sets up the list and calls load. load
 * reads the whole project tree off the main thread, prunes it with keepScripts, then on the UI
 * thread stores it as tree and calls setList. setList flattens tree into rows through addRows,
 * then either builds the adapter with its callbacks or hands it the new rows. Opening or closing a
 * folder goes through openClose, which saves the folder's settings and calls setList again.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectScripts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.Callbacks;
import com.valrerix.liteengine.Core.Components.ProjectController.PFOptions;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The scripts of the project (MagicScript, NodeScript and Java files) in their folders, as a flat
 * list where open folders are followed by their contents. It loads on a background thread as the
 * project files list does, and folders keep their open state in the same pfile.config.
 */
public class ProjectScriptsFragment extends Fragment {
    private RecyclerView recyclerView;
    private Adapter adapter;
    /**
     * The pruned project tree, replaced whole on each load and only on the UI thread.
     */
    private List<PFile> tree = new LinkedList<>();
    /**
     * The flat list the adapter shows; the same list object is cleared and refilled rather than
     * replaced.
     */
    private final List<PFile> rows = new LinkedList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_scripts, container, false);
        // Any adapter left from an earlier view is destroyed, so setList builds a fresh one bound
        // to this view's recycler.
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        load();
        return view;
    }

    private void load() {
        final Context context = getContext();
        final Activity activity = getActivity();
        // Context and activity are taken on the main thread; a detached fragment has neither and
        // loads nothing.
        if (context == null || activity == null) return;
        new Thread(() -> {
            List<PFile> files = Core.projectController.getProjectFiles(context, "", new PFOptions(PFOptions.Order.Alphabetical, false, false, false, true));
            keepScripts(files);
            // Swapping the tree on the UI thread keeps setList from reading a list the worker is
            // still pruning.
            activity.runOnUiThread(() -> {
                tree = files;
                setList();
            });
        }).start();
    }

    /**
     * Leaves scripts, and the folders that hold some at any depth.
     */
    private static boolean keepScripts(List<PFile> files) {
        Iterator<PFile> iterator = files.iterator();
        while (iterator.hasNext()) {
            PFile file = iterator.next();
            boolean script = file.type == PFile.Type.MagicScript || file.type == PFile.Type.NodeScript || file.type == PFile.Type.Java;
            // Example: a folder holding only a.png and an empty subfolder loses the subfolder
            // (empty list), then is itself removed; a folder holding x.ms stays.
            if (file.type == PFile.Type.Directory ? !keepScripts(file.getFiles()) : !script) iterator.remove();
        }
        return !files.isEmpty();
    }

    private void setList() {
        // load's UI callback can arrive after onDestroyView has cleared the recycler; then nothing
        // is built.
        if (recyclerView == null) return;
        rows.clear();
        addRows(tree);
        if (adapter == null) {
            adapter = new Adapter(getActivity(), getContext(), getParentFragmentManager(), rows, new Callbacks() {
                @Override
                public void select(PFile file) {
                }

                @Override
                public boolean openFile(PFile file) {
                    return false;
                }

                @Override
                public void openClose(PFile file) {
                    // The flipped flag is written to the folder's pfile.config so it survives the
                    // next load, then the rows are rebuilt to show or hide the contents.
                    file.getSettings().open = !file.getSettings().open;
                    Core.classExporter.exportJsonToRoot(file.path + "/", "pfile.config", Core.classExporter.getBuilder().toJson(file.getSettings()), getContext());
                    setList();
                }

                @Override
                public void destroy(int i) {
                    // Indexes past the end of rows are ignored.
                    if (i < rows.size()) {
                        rows.remove(i);
                        adapter.notifyItemRemoved(i);
                    }
                }
            }, this::load);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setObjects(rows);
        }
    }

    private void addRows(List<PFile> files) {
        // Depth first: an open folder A holding s.ms, followed by a closed folder B, gives the
        // rows A, s.ms, B.
        for (PFile file : files) {
            rows.add(file);
            if (file.getSettings().open) addRows(file.getFiles());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // The colour loops that the bound rows post must not outlive the adapter.
            Adapter.handler.removeCallbacksAndMessages(null);
            adapter.destroy();
        }
        // With both cleared, a late setList returns early and the next onCreateView builds a new
        // adapter.
        adapter = null;
        recyclerView = null;
    }
}
