package com.valrerix.liteengine.AttachFragments.FolderSelector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.Callbacks;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import java.util.List;

/**
 * The folder picker's rows, drawn like the project files tree (PFAdapter): indented by depth, an
 * arrow for entries with children. Tapping a name picks it; the arrow or indent opens or closes it.
 */
public class FolderSelectorAdapter extends RecyclerView.Adapter<FolderSelectorAdapter.ViewHolder> {
    private List<PFile> objects;
    private LayoutInflater mInflater;
    private Context context;
    private Callbacks callback;

    public FolderSelectorAdapter(Context context, FragmentManager fragmentManager, List<PFile> data, Callbacks callback) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.objects = data;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.pf_single, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PFile file = objects.get(position);
        if (file == null) return;

        holder.name.setText(file.name);
        holder.icon.setOnClickListener(e -> callback.select(file));
        holder.name.setOnClickListener(e -> callback.select(file));

        ((LinearLayout.LayoutParams) holder.leftSpace.getLayoutParams()).width = context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * (file.getSettings().depth);

        if (file.getFiles().size() > 0) {
            ImageUtils.setFromResources(holder.open, file.getSettings().open ? R.drawable.down_arrow : R.drawable.left_arrow, context);
        } else {
            ImageUtils.setFromResources(holder.open, R.drawable.empty_image, context);
        }

        PFile.setIcon(holder.icon, file, context);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public void setObjects(List<PFile> objects) {
        setObjects(objects, true);
    }

    /**
     * The list is stored by reference. Pass false when the caller notifies the adapter itself.
     */
    public void setObjects(List<PFile> objects, boolean notifyChanges) {
        this.objects = objects;
        if (notifyChanges) notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout leftSpace;
        ImageView open, icon;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            open = itemView.findViewById(R.id.open);
            icon = itemView.findViewById(R.id.icon);

            View.OnClickListener openClose = e -> {
                int position = getAdapterPosition();
                if (position >= 0 && position < objects.size()) callback.openClose(objects.get(position));
            };
            open.setOnClickListener(openClose);
            leftSpace.setOnClickListener(openClose);
        }
    }
}
