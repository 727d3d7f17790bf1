package com.valrerix.liteengine.Activities.Editor.Interfaces.AnimationTimeLine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.R;

import java.util.List;

/**
 * The timeline's frame cells, size pixels wide. A cell marks the keyframe it holds, the selected
 * cell is highlighted, and every framesPerSecond-th cell shows its time in seconds. Tapping a cell
 * selects it and reports its index.
 */
public class ATLAdapter extends RecyclerView.Adapter<ATLAdapter.ViewHolder> {
    public int size;
    private final int framesPerSecond;
    private int selected = 0;
    private Context context;
    private List<ATLKeyFrame> objects;
    private Callbacks callbacks;

    ATLAdapter(Context context, FragmentManager fragmentManager, List<ATLKeyFrame> objects, Callbacks callbacks, int size, int framesPerSecond) {
        this.context = context;
        this.objects = objects;
        this.callbacks = callbacks;
        this.size = size;
        this.framesPerSecond = framesPerSecond;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.atl_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ATLKeyFrame frame = objects.get(position);
        holder.itemView.getLayoutParams().width = size;
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, position == selected ? R.color.atl_selected : R.color.atl_cell));
        holder.text.setText(frame.frameTime % framesPerSecond == 0 ? (frame.frameTime / framesPerSecond) + "s" : "");
        holder.keyframe.setVisibility(frame.keyframe != null ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) return;
            setSelected(index);
            if (callbacks != null) callbacks.onSelectFrame(index);
        });
    }

    @Override
    public int getItemCount() {
        return objects != null ? objects.size() : 0;
    }

    public void setSize(int size) {
        if (this.size == size) return;
        this.size = size;
        notifyDataSetChanged();
    }

    public void setSelected(int index) {
        if (index == selected) return;
        int old = selected;
        selected = index;
        notifyItemChanged(old);
        notifyItemChanged(index);
    }

    public void setObjects(List<ATLKeyFrame> objects) {
        setObjects(objects, true);
    }

    /**
     * The list is kept by reference; pass false when the caller notifies the changes itself.
     */
    public void setObjects(List<ATLKeyFrame> objects, boolean notifyChanges) {
        this.objects = objects;
        if (notifyChanges) notifyDataSetChanged();
    }

    public void destroy() {
        context = null;
        objects = null;
        callbacks = null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        View keyframe;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            keyframe = itemView.findViewById(R.id.circle);
        }
    }
}
