/*
 * Builds the row view for one GameObject in the hierarchy tree and keeps it current by polling.
 * createNodeView inflates the row, then sets the object's name, an icon that depends on whether it
 * has children, and an indentation by level. It then starts a Handler loop that compares the
 * object with the editor's selected object, recolours the title and refreshes the name. The loop
 * reposts itself only while the view has a window token. An attach listener restarts it and a
 * detach listener stops it. isSelected and lastName cache the shown state, so views change only
 * when the values differ.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.SceneOLDWO;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.R;
import com.unnamed.b.atv.model.TreeNode;

public class TreeNodeHolder extends TreeNode.BaseNodeViewHolder<GameObject> {
    /**
     * Set in createNodeView and null before that; the polling loop treats a null obj as
     * deselected.
     */
    public GameObject obj;
    private TextView tvValue;
    /**
     * Nesting depth from SceneFragment.calculateLevel, where 0 means top level.
     */
    private int level;
    private boolean isSelected = false;
    public TreeNodeHolder(Context context, int level) {
        super(context);
        lastName="";
        this.level = level;
    }
    private String lastName="";
    private ImageView iconV;
    @Override
    public View createNodeView(TreeNode mainNode, GameObject obj) {
        // Returns null without building a row when the context, the object or its transform is
        // missing.
        if(context==null||obj==null||obj.transform==null) return null;

        final LayoutInflater li = LayoutInflater.from(context);
        final View view = li.inflate(R.layout.hierarchy_entry, null, false);
        tvValue = (TextView) view.findViewById(R.id.textView2);
        iconV = (ImageView) view.findViewById(R.id.icon);


        tvValue.setText(obj.transform.name);
        this.obj=obj;

        if(iconV!=null&&context!=null) {
            // The multi-cube icon is used only when there is at least one child; an empty or null
            // child list gets the single cube.
            if(obj.getChildren()!=null) {
                if (!obj.getChildren().isEmpty()) {
                    iconV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cubes));
                } else {
                    iconV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cube));
                }
            } else iconV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cube));
        }

        ((ConstraintLayout)view.findViewById(R.id.content)).setPadding(dpToPx(4)+dpToPx(16)*level,0,0,0);
        // The no-argument Handler binds to the looper of the thread running createNodeView, so the
        // runnable updates the views on that thread.
        final Handler h = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                if (TreeNodeHolder.this.obj != null) {
                    // Selection is decided by identity against the inspector's selected object.
                    if (TreeNodeHolder.this.obj == Core.editor.inspectorConfig.selectedGameObject) {
                        setSelected();
                    } else {
                        setDesselected();
                    }
                    if (TreeNodeHolder.this.obj.transform != null) {
                        setName(TreeNodeHolder.this.obj.transform.name);
                    }
                    int ObjCount = 0;
                    if (Core.worldController.loadedScene != null) {
                        ObjCount = Core.worldController.loadedScene.ObjCount;
                    }
                } else {
                    setDesselected();
                }
                // Reposts only while the view is attached to a window, and the delay grows with
                // Time.deltaTime. With 350 ms and a deltaTime of 0.016, the delay is 350 +
                // (int)(350 × 0.48) = 518 ms.
                if (view.getWindowToken() != null) h.postDelayed(this, SceneConfig.running_update_milis+(int)(SceneConfig.running_update_milis *  (Time.deltaTime *30) ));
            }
        };
        h.postDelayed(r, SceneConfig.running_update_milis);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Pending runs are removed before posting again, so reattaching does not start a
                // second loop.
                h.removeCallbacks(r);
                h.postDelayed(r, SceneConfig.running_update_milis);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                h.removeCallbacks(r);
            }
        });

        // Starts with the unselected colour; because isSelected starts false, the first tick
        // recolours only if this object is selected.
        setUnselectedColor();
        return view;
    }

    /**
     * Skips setText when the name has not changed since the last tick.
     */
    private void setName(String newName){
        if(!lastName.equals(newName)){
            tvValue.setText(newName);
            lastName=newName;
        }
    }
    private void setSelected() {
        // Guarded so repeated ticks on a selected object do not reapply the colour.
        if (!isSelected) {
            isSelected = true;
            if(tvValue!=null) tvValue.setTextColor(ContextCompat.getColor(context, R.color.hierarchy_container_tittle_selected));
        }
    }
    private void setDesselected() {
        if (isSelected) {
            isSelected = false;
            setUnselectedColor();
        }
    }
    /**
     * Enabled objects get the normal title colour and disabled ones the dimmer colour. This reads
     * obj, so it must already be set.
     */
    private void setUnselectedColor(){
        if(tvValue!=null){
            if(obj.enabled) tvValue.setTextColor(ContextCompat.getColor(context, R.color.hierarchy_container_tittle_text_color));
            else tvValue.setTextColor(ContextCompat.getColor(context, R.color.hierarchy_container_tittle_text_desselected));
        }
    }

    /**
     * Converts using display density for the row indentation of 4 dp plus 16 dp per level. At
     * level 2 with a density of 2.0, that gives 8 + 32 × 2 = 72 px of left padding.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
