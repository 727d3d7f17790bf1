/*
 * Adapts a list of NSEItem objects to a RecyclerView: each row is inflated from wo_object_right,
 * and its holder looks up one ImageView. Binding only reads the item at the row's position, so
 * each row keeps its inflated layout. setObjects replaces the backing list and, unless told
 * otherwise, refreshes every row.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.NSEditorV2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects.CallbacksRight;
import com.valrerix.liteengine.R;

import java.util.List;

public class NSERAdapter extends RecyclerView.Adapter<NSERAdapter.ViewHolder> {
    /**
     * Read by getItemCount on every layout, so it must not be null while the adapter is attached
     * to a RecyclerView.
     */
    private List<NSEItem> objects;
    private LayoutInflater mInflater;
    private Context context;

    private CallbacksRight callback;

    // data is passed into the constructor
    NSERAdapter(Context context, List<NSEItem> data, CallbacksRight callback) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.objects = data;
        this.callback = callback;
    }

    // called every time that the ViewHolder is created
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.wo_object_right, parent, false);
        return new ViewHolder(view);
    }

    // called every time that the view is binded
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NSEItem item = this.objects.get(position);
        if (item == null)
            return;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return objects.size();
    }

    public void setObjects(List<NSEItem> objects) {
        setObjects(objects, true);
    }

    /**
     * Passing false only swaps the list reference; the caller then has to notify the adapter
     * itself before the next layout, or RecyclerView will work from stale counts.
     */
    public void setObjects(List<NSEItem> objects, boolean notifyChanges) {
        this.objects = objects;
        if (notifyChanges) notifyDataSetChanged();
    }

    public void destroy() {
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.vision);
        }
    }
}
