/*
 * Shows the loaded scene's GameObjects as an expandable tree built with AndroidTreeView, where
 * each node's row view comes from a TreeNodeHolder. The fragment installs a SceneViewIntarface
 * listener in Application.sceneViewIntarfaceApp. Other code calls that listener to replace the
 * scene or to add and remove objects, and each call is moved onto the UI thread before the tree
 * changes. The flat `nodes` list holds every node that has been created, so parents and objects
 * can be found by a linear search. Tapping a node sends its object to
 * Core.eventListeners.selectGameObject.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneOLDWO;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;
import com.valrerix.liteengine.R;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

public class SceneFragment extends Fragment {
    private android.app.Activity getLifecycleActivity() { return getActivity(); }
    private TreeNode root;
    /**
     * Flat list of every node createObj has made, at any depth. Lookups scan it in order, and
     * untrack removes a node together with its descendants.
     */
    private List<TreeNode> nodes = new ArrayList<>();
    private AndroidTreeView tView;
    private SceneViewIntarface sceneViewListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_world_objects, container, false);


        // Invisible root of the tree; scene-level objects are attached directly under it.
        root = TreeNode.root();//tree root

        tView = new AndroidTreeView(getLifecycleActivity(), root);
        tView.setDefaultAnimation(true);
        // Returning false leaves the long press unconsumed, so no action is taken for it here.
        tView.setDefaultNodeLongClickListener(new TreeNode.TreeNodeLongClickListener() {
            @Override
            public boolean onLongClick(TreeNode node, Object value) {
                return false;
            }
        });
        tView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                // The cast relies on createObj giving every node a TreeNodeHolder, and holder.obj
                // is only set once that holder has built its view.
                TreeNodeHolder holder = (TreeNodeHolder) node.getViewHolder();
                Core.eventListeners.selectGameObject(holder.obj);
            }
        });

        ((LinearLayout) v.findViewById(R.id.views)).addView(tView.getView());

        // The listener is kept in a field as well, so onDestroyView can tell whether a later
        // fragment has since replaced the static one.
        Application.sceneViewIntarfaceApp = sceneViewListener = new SceneViewIntarface() {
            @Override
            public void setScene(Scene tempScene) {
                // Callers may be on any thread, so tree changes are posted to the UI thread; if
                // the fragment has no activity, the call is dropped.
                if (getLifecycleActivity() != null)
                    getLifecycleActivity().runOnUiThread(() -> SetScene(tempScene));
            }

            @Override
            public void selectObject(GameObject object) {

            }

            @Override
            public void focusObject(GameObject object) {

            }

            @Override
            public void addObj(GameObject object) {
                if (getLifecycleActivity() != null)
                    getLifecycleActivity().runOnUiThread(() -> {
                        // The parent comes from object.parent and is matched by identity against
                        // each node's value; if several nodes match, the last one wins. An object
                        // with no parent goes under the root, and an unmatched parent is only
                        // logged.
                        if (object.parent != null) {
                            TreeNode p = null;
                            for (TreeNode e : nodes) {
                                if (e.getValue() == object.parent) {
                                    p = e;
                                }
                            }
                            if (p != null) {
                                createObj(object, p);
                            } else Core.console.LogError("Parent node could not be found");
                        } else createObj(object, root);
                    });
            }

            @Override
            public void addObj(GameObject object, GameObject parent) {
                if (getLifecycleActivity() != null)
                    getLifecycleActivity().runOnUiThread(() -> {
                        if (parent != null) {
                            TreeNode p = null;
                            for (TreeNode e : nodes) {
                                if (e.getValue() == parent) {
                                    p = e;
                                }
                            }
                            if (p != null) {
                                createObj(object, p);
                            } else Core.console.LogError("Parent node could not be found");
                        } else createObj(object, root);
                    });
            }

            @Override
            public void removeObj(GameObject object) {
                if (getLifecycleActivity() != null)
                    getLifecycleActivity().runOnUiThread(() -> SceneFragment.this.removeObj(object));
            }

            @Override
            public void refresh(Scene scene) {

            }

            @Override
            public void refreshObject(GameObject object) {

            }

            @Override
            public void notifyChanged(List<GameObject> objs) {

            }
        };
        return v;
    }

    private void SetScene(Scene tempScene) {

        // Each tracked node is removed on its own, and a failure is printed rather than thrown, so
        // the remaining nodes are still attempted.
        for (TreeNode n : nodes) {
            try {
                if (tView != null && n != null) {
                    tView.removeNode(n);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        nodes.clear();

        try {
            // Only the scene's top-level children are passed here; createObj recurses into their
            // descendants. Any failure, such as a null scene, is logged to the engine console.
            for (GameObject gameObject : tempScene.children) {
                createObj(gameObject, root);
            }
        } catch (Exception e) {
            Core.console.LogError("Fragment {World Objects} Error: " + e.getMessage() + " trying to create list of objects");
            e.printStackTrace();
        }
    }

    /**
     * Finds the node whose holder shows this exact object; if several match, the last one is kept.
     */
    private void removeObj(GameObject obj) {
        TreeNode node = null;
        for (TreeNode n : nodes) {
            if (((TreeNodeHolder) n.getViewHolder()).obj == obj) {
                node = n;
            }
        }
        if (node != null) {
            tView.removeNode(node);
            // Descendants are untracked too, so they can no longer be found as parents or removal
            // targets.
            untrack(node);
        }
    }

    private void untrack(TreeNode node) {
        nodes.remove(node);
        for (TreeNode c : node.getChildren()) {
            untrack(c);
        }
    }

    /**
     * A null obj is ignored. The node is added to `nodes` before tView.addNode, so it stays
     * tracked even if that call throws. It then recurses so the object's whole subtree is
     * mirrored.
     */
    private void createObj(GameObject obj, TreeNode root_to_create) {
        if (obj != null) {
            TreeNode newnode = new TreeNode(obj);
            // The depth from calculateLevel sets the row's indentation inside the holder.
            newnode.setViewHolder(new TreeNodeHolder(getLifecycleActivity(), calculateLevel(obj)));
            newnode.setSelectable(true);
            try {
                nodes.add(newnode);
                tView.addNode(root_to_create, newnode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (obj.getChildren() != null) {
                for (GameObject o1 : obj.getChildren()) {
                    createObj(o1, newnode);
                }
            }
        }
    }

    /**
     * Counts parent links up to an object that has no parent. For example, an object whose parent
     * has a parent with none returns 2, and a top-level object returns 0.
     */
    private int calculateLevel(GameObject obj) {
        int level = 0;
        if (obj.parent != null) {
            level += 1;
            level += calculateLevel(obj.parent);
        }
        return level;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static field is cleared only if it still holds this fragment's listener, so a newer
        // fragment's registration survives.
        if (Application.sceneViewIntarfaceApp == sceneViewListener) {
            Application.sceneViewIntarfaceApp = null;
        }
        nodes.clear();
        nodes = null;
        tView = null;
        root = null;
    }
}
