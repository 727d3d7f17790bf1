/*
 * Shows a side column with one eye icon per GameObject, showing and toggling its editor
 * visibility. A tap flips the visible flag through the object's editor, redraws the icon right
 * away without a list notification, and then tells CallbacksRight so the caller can refresh the
 * object. Rows work on the same list reference as the caller, replaced through setObjects.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;

import java.util.List;

public class RAdapter extends RecyclerView.Adapter<RAdapter.ViewHolder> {

    //data staff
    private List<GameObject> objects;
    private LayoutInflater mInflater;
    private CallbacksRight callback;

    //caller
    private Context context;

    /**
     * Keeps the caller's list by reference, and a null callback is allowed.
     */
    RAdapter(Context context, List<GameObject> objects, CallbacksRight callback) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.wo_object_right, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        final GameObject object = objects.get(i);

        //null check
        if (object == null || object.transform == null) {
            // A null row clears both its listener and image, so a recycled holder neither shows
            // nor toggles the previous object.
            viewHolder.icon.setOnClickListener(null);
            viewHolder.icon.setImageDrawable(null);
            return;
        }

        refreshIcon(viewHolder, object);

        // The lambda captures this bind's object and holder. If the holder is rebound, the new
        // bind replaces the listener.
        viewHolder.icon.setOnClickListener(v -> {
            if (object != null) {
                // Visibility goes through setVisible with the object, not by writing the flag
                // directly, and the icon is redrawn from the flag afterwards.
                object.getEditor().setVisible(object, !object.getEditor().visible);
                refreshIcon(viewHolder, object);
                if(callback!= null) {
                    callback.refreshObject(object);
                }
            }
        });
    }

    /**
     * Chooses the open-eye or crossed-eye drawable from the editor's visible flag.
     */
    private void refreshIcon(ViewHolder viewHolder, GameObject object) {
        if (object.getEditor().visible) {
            ImageUtils.setFromResources(viewHolder.icon, R.drawable.vision, context);
        } else {
            ImageUtils.setFromResources(viewHolder.icon, R.drawable.vision_off, context);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return objects.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.vision);
        }
    }

    public void setObjects(List<GameObject> list) {
        setObjects(list, true);
    }

    /**
     * Same contract as the main list: the list is replaced by reference, and passing false leaves
     * notification to the caller.
     */
    public void setObjects(List<GameObject> list, boolean notity) {
        this.objects = list;

        if (notity) {
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing, so the context, list and callback stay referenced.
     */
    public void destroy() {
    }
}
