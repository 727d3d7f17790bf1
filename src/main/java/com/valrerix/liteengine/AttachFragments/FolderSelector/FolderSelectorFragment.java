/*
 * Shows a tree of project files as one flat RecyclerView list, with each open folder's visible
 * descendants following it in depth-first order. Folder data arrives through FolderSelectorCore,
 * either as the static folders list present when the view is built or later through the
 * FragmentListener registered there, and both paths rebuild nonParentObjects and call setList.
 * Open and close callbacks from the adapter splice children into or out of the flat list and send
 * range notifications. Selections go to FolderSelectorCore.listener. onDestroyView unregisters the
 * listener and drops the adapter, so the next view builds its own.
 */
package com.valrerix.liteengine.AttachFragments.FolderSelector;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.Callbacks;
import com.valrerix.liteengine.Core.Components.ProjectController.PFOptions;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import java.util.LinkedList;
import java.util.List;

public class FolderSelectorFragment extends Fragment {

    private RecyclerView recyclerView;
    private LinearLayout options;
    private Context context;
    /**
     * Flat list in display order; its indices are the adapter positions used in every notification
     * below. Stays null until the first folder list is generated.
     */
    private List<PFile> nonParentObjects;
    private FolderSelectorAdapter adapter;
    private OptionsChangedListener optionsChangedListener;
    private FragmentListener fragmentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pfile_fragment, container, false);
        createView(view);

        return view;
    }

    private void createView(View view) {
        context = getContext();
        recyclerView = view.findViewById(R.id.recycler);

        // The static field lets FolderSelectorCore push later folder lists to the current view.
        // The instance field is kept so onDestroyView can tell whether the registration is still
        // this one.
        FolderSelectorCore.fragmentListener = fragmentListener = new FragmentListener() {
            @Override
            public void setFolders(List<PFile> objects) {
                generateNonParental(objects);
                setList();
            }
        };

        // Folders loaded before the view existed are shown at once; otherwise the list stays empty
        // until setFolders is called.
        if(FolderSelectorCore.folders != null && FolderSelectorCore.folders.size() > 0){
            generateNonParental(FolderSelectorCore.folders);
            setList();
        }
    }

    //LIST api

    private void removeObj(PFile object) {
        // Only an open object is collected, together with its open descendants; destroy(List) then
        // removes them and refreshes the whole adapter.
        if (nonParentObjects.contains(object)) {
            List<PFile> London = new LinkedList<>();
            if (object.getSettings().open) {
                London.add(object);
                London.addAll(addOpenChilds(object));
            }

            destroy(London);
        }
    }

    /**
     * Depth-first collection of open descendants only; a closed child and everything beneath it
     * are skipped.
     */
    private List<PFile> addOpenChilds(PFile object) {
        List<PFile> toRemove = new LinkedList<>();
        for (PFile file : object.getFiles()) {
            if (file.getSettings().open) {
                toRemove.add(file);
                toRemove.addAll(addOpenChilds(file));
            }
        }
        return toRemove;
    }

    private void createObj(PFile object) {
        if (object == null) return;
        nonParentObjects.add(object);
        adapter.notifyItemInserted(nonParentObjects.size() - 1);
    }

    /**
     * Inserts directly after the parent, ahead of any of its already visible children, and redraws
     * the parent row. Nothing happens if the parent is not in the list.
     */
    private void createObj(PFile object, PFile parent) {
        if (parent == null) {
            createObj(object);
            return;
        }
        if (nonParentObjects.contains(parent)) {
            int parentIndex = nonParentObjects.indexOf(parent);
            nonParentObjects.add(parentIndex + 1, object);
            adapter.notifyItemInserted(parentIndex + 1);
            adapter.notifyItemChanged(parentIndex);
        }
    }

    int lastScroll = 0;

    private void setList() {
        // The scroll offset is saved before the list is rebuilt and reapplied only on the branch
        // that reuses an existing adapter.
        if (recyclerView != null) lastScroll = recyclerView.getScrollY();
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            FragmentManager fragmentManager = null;
            try {
                // If this throws, no adapter is created and the method returns, so the next
                // setList call tries again.
                fragmentManager = getParentFragmentManager();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            adapter = new FolderSelectorAdapter(context, fragmentManager, nonParentObjects, new Callbacks() {
                @Override
                public void openClose(PFile object) {
                    if (object == null) return;
                    // Children are spliced in or out before the flag flips. Toggling a Project
                    // also reports it as selected.
                    if (object.getSettings().open) {
                        removeAllChilds(object, 0);
                    } else {
                        openAllChilds(object, 0);
                    }
                    object.getSettings().open = !object.getSettings().open;
                    if (object.type == PFile.Type.Project && FolderSelectorCore.listener != null) {
                        FolderSelectorCore.listener.OnUserSelected(object);
                    }
                }

                @Override
                public void destroy(int index) {
                    FolderSelectorFragment.this.destroy(index);
                }

                @Override
                public void select(PFile object) {
                    if (FolderSelectorCore.listener != null) {
                        FolderSelectorCore.listener.OnUserSelected(object);
                    }
                }

                @Override
                public boolean openFile(PFile object) {
                    // Always declines to open files.
                    return false;
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setObjects(nonParentObjects);
            recyclerView.setScrollY(lastScroll);
        }
    }

    private void refreshObject(GameObject object) {
        // When the object is open, its visible descendants are counted and a range of that size is
        // refreshed starting at its own row. Example: a row at 3 with two children, one open with
        // one child, gives a count of 3 and refreshes positions 3 to 5.
        Boolean need = this.nonParentObjects.contains(object);
        if (need) {
            int index = this.nonParentObjects.indexOf(object);

            if (object.getEditor().open) {
                int quantityOfChilds = 0;

                for (GameObject child : object.getChildren()) {
                    quantityOfChilds++;
                    quantityOfChilds += addOpenChildQuantity(child);
                }

                notifyChangedRange(index, quantityOfChilds);

            } else {
                notifyChanged(index);
            }
        }
    }

    /**
     * Counts visible descendants; a null or closed object counts zero.
     */
    private int addOpenChildQuantity(GameObject object) {
        int quantityOfChilds = 0;
        if (object == null) {
            return 0;
        }
        if (object.getEditor().open) {
            for (GameObject child : object.getChildren()) {
                quantityOfChilds++;

                quantityOfChilds += addOpenChildQuantity(child);
            }
        }
        return quantityOfChilds;
    }

    /**
     * The existing list instance is cleared and refilled rather than replaced, and a null input
     * gives an empty list. Example: roots A (open, children B and C, both closed) and D give A, B,
     * C, D.
     */
    private void generateNonParental(List<PFile> files) {
        if (this.nonParentObjects == null) {
            this.nonParentObjects = new LinkedList<>();
        } else {
            this.nonParentObjects.clear();
        }
        if (files == null) files = new LinkedList<>();
        for (PFile object : files) {
            this.nonParentObjects.add(object);
            if (object.getSettings().open) {
                getChilds(object);
            }
        }
    }

    /**
     * Pre-order append: each child comes before its own open subtree.
     */
    private void getChilds(PFile object) {
        for (PFile child : object.getFiles()) {
            nonParentObjects.add(child);
            if (child.getSettings().open) {
                getChilds(child);
            }
        }
    }

    private void destroy(List<PFile> toRemove) {
        // Items not in the list are skipped. Removals send no individual notifications; one full
        // refresh follows.
        for (PFile object : toRemove) {
            if (nonParentObjects.contains(object)) {
                destroy(object, false);
            }
        }
        notifyAllAdapter();
    }

    private void destroy(PFile object, boolean notify) {
        // Callers check membership first, so indexOf finds the object.
        int index = nonParentObjects.indexOf(object);
        nonParentObjects.remove(index);
        setObjectsToAdapter(nonParentObjects);

        if (notify) notifyRemoved(index);
    }

    private void destroy(int index) {
        // Indices at or past the end are ignored.
        if(nonParentObjects.size() > index){
            nonParentObjects.remove(index);
            notifyRemoved(nonParentObjects, index);
        }
    }

    /**
     * Removes each child that is shown and, recursively, its descendants, and returns how many
     * rows went. Only the top call, at depth 0, sends one range removal starting at the first
     * child's former index, then redraws the parent row. Example: parent at 2 with X (open, child
     * Y) and Z removes rows 3, 4 and 5, giving notifyItemRangeRemoved(3, 3).
     */
    private int removeAllChilds(PFile object, int deph) {
        int length = 0;

        // index of the first child, where the removed range starts
        int rINDEX = 0;

        for (int j = 0; j < object.getFiles().size(); j++) {
            PFile target = object.getFiles().get(j);
            if (target != null && nonParentObjects.contains(target)) {
                int targetIndex = nonParentObjects.indexOf(target);
                nonParentObjects.remove(target);
                if (j == 0) {
                    rINDEX = targetIndex;
                }
                length++;

                int childs = removeAllChilds(target, deph + 1);
                length += childs;
            }
            // Every child ends closed, shown or not, so reopening the parent shows only its direct
            // children.
            target.getSettings().open = false;
        }

        if (deph == 0) {
            notifyRemoved(nonParentObjects, rINDEX, length);
            if (nonParentObjects.contains(object)) {
                int index = nonParentObjects.indexOf(object);
                notifyChanged(index);
            }
        }

        return length;
    }

    /**
     * Inserts each child that is not yet shown after its previous sibling and that sibling's
     * expanded subtree, recursing into open children, and returns the count added. Example: object
     * at 4 with P (closed) and Q (open, child R) puts P at 5, Q at 6 and R at 7, then notifies the
     * range 5 to 7.
     */
    private int openAllChilds(PFile object, int deph) {
        int addedQnt = 0;
        // An object that is not in the list has its children inserted from the top.
        int lastIndex = nonParentObjects.contains(object) ? nonParentObjects.indexOf(object) + 1 : 0;
        int insertedIndex = lastIndex;
        for (int j = 0; j < object.getFiles().size(); j++) {
            PFile file = object.getFiles().get(j);

            if (file == null) continue;
            if (!nonParentObjects.contains(file)) {
                nonParentObjects.add(lastIndex, file);
                addedQnt++;
            }
            // Reading the index again keeps a child that was already shown in its place, and later
            // siblings go after it.
            lastIndex = nonParentObjects.indexOf(file) + 1;

            if (file.getSettings().open) {
                int added = openAllChilds(file, deph + 1);
                addedQnt += added;
                // Steps past the subtree just inserted.
                lastIndex += added;
            }
        }

        if (deph == 0) {
            notifyInserted(nonParentObjects, insertedIndex, addedQnt);
            if (nonParentObjects.contains(object)) notifyChanged(nonParentObjects.indexOf(object));
        }

        return addedQnt;
    }

    //Adapter api

    private void notifyInserted(List<PFile> nonParentObjects, int insertedIndex, int addedQnt) {
        // The adapter receives the current list before each range notification, so the positions
        // reported match the changed list.
        adapter.setObjects(nonParentObjects, false);
        adapter.notifyItemRangeInserted(insertedIndex, addedQnt);
    }

    private void notifyRemoved(List<PFile> nonParentObjects, int r, int length) {
        adapter.setObjects(nonParentObjects, false);
        adapter.notifyItemRangeRemoved(r, length);
    }

    private void notifyRemoved(List<PFile> nonParentObjects, int index) {
        adapter.setObjects(nonParentObjects, false);
        adapter.notifyItemRemoved(index);
    }

    private void notifyRemoved(int index) {
        adapter.notifyItemRemoved(index);
    }

    private void notifyChanged(int index) {
        adapter.notifyItemChanged(index);
    }

    private void notifyChangedRange(int index, int quantityOfChilds) {
        adapter.notifyItemRangeChanged(index, quantityOfChilds);
    }

    private void setObjectsToAdapter(List<PFile> objects) {
        adapter.setObjects(objects, false);
    }

    private void notifyAllAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer registration by another view is left in place.
        if (FolderSelectorCore.fragmentListener == fragmentListener) FolderSelectorCore.fragmentListener = null;
        // The next createView builds a fresh adapter for its new RecyclerView.
        adapter = null;
    }

    private interface OptionsChangedListener {
        void onChanged(PFOptions option);
    }
}
