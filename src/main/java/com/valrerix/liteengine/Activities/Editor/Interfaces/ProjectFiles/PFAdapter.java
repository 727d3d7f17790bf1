/*
 * Renders a flat list of PFile entries as an indented file tree in a RecyclerView. Binding sets
 * the name, colours it with the accent when any of the file's alerts is important, indents the row
 * by its depth, and shows a down or left arrow for open or closed entries that have children. Taps
 * on the icon or name open the file through ProjectFilesUtils.onOpen, long presses go to
 * ProjectFilesUtils.FileLongClick, and taps on the arrow or indent ask the callback to open or
 * close that entry. destroy drops the adapter's references to its list, context and callback.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.valrerix.liteengine.Utils.ProjectFile.Alert;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import java.util.List;

public class PFAdapter extends RecyclerView.Adapter<PFAdapter.ViewHolder> {
    private List<PFile> objects;
    private LayoutInflater mInflater;
    private Context context;
    private Activity activity;
    private Callbacks callback;
    private FragmentManager fragmentManager;
    private PFileAdapterCallbacks callbacks;

    PFAdapter(Activity activity, Context context, FragmentManager fragmentManager, List<PFile> data, final Callbacks callback, PFileAdapterCallbacks callbacks) {
        this.activity = activity;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.mInflater = LayoutInflater.from(context);
        this.objects = data;
        this.callback = callback;
        this.callbacks = callbacks;
    }

    // called every time that the ViewHolder is created
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pf_single, parent, false);

        return new ViewHolder(view);
    }

    // called every time that the view is binded
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PFile file = objects.get(position);

        if (file == null)
            return;

        holder.name.setText(file.name);

        boolean isImportant = false;

        // The loop does not stop early; a single important alert anywhere in the list is enough.
        if (file.alerts != null && file.alerts.size() != 0) {
            for (Alert local : file.alerts) {
                if (local.important) {
                    isImportant = true;
                }
            }
        }
        // recycled holders must get their color reset when the file has no important alert
        holder.name.setTextColor(context.getResources().getColor(isImportant ? R.color.colorAccent : R.color.interface_text_color));
        // Last path segment without its final extension: "/p/Assets/tree.png" gives "tree.png" and
        // then "tree", "a.b.c" gives "a.b", and a path with no slash is used whole because
        // lastIndexOf returns -1.
        String fileName = file.path.substring(file.path.lastIndexOf("/") + 1);
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        final String finalFileName = fileName;

        // Path relative to the loaded project: with the project at "/p", "/p/Assets/tree.png"
        // becomes "Assets/tree.png"; a path outside the project stays unchanged.
        final String pathgot = file.path.replace(Core.projectController.getLoadedProjectLocation(context)+"/", "");
        // These listeners are replaced on every bind because they capture this row's file, so a
        // recycled holder never acts on the file it showed before.
        holder.icon.setOnClickListener(e -> ProjectFilesUtils.onOpen(file, context, activity, callback));
        holder.name.setOnClickListener(e -> ProjectFilesUtils.onOpen(file, context, activity, callback));
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ProjectFilesUtils.FileLongClick(activity, context, v, file, pathgot, finalFileName, callback, callbacks);
                // Returning true consumes the long press, so the click listener does not fire on
                // release.
                return true;
            }
        };
        holder.icon.setOnLongClickListener(longClickListener);
        holder.name.setOnLongClickListener(longClickListener);

        // Setup view size with correct sizes
        ((LinearLayout.LayoutParams) holder.leftSpace.getLayoutParams()).width = context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * (file.getSettings().depth);

        if (file.getFiles().size() > 0) {
            if (file.getSettings().open) {
                ImageUtils.setFromResources(holder.open, R.drawable.down_arrow, context);
            } else {
                ImageUtils.setFromResources(holder.open, R.drawable.left_arrow, context);
            }
        } else {
            // Childless entries get an empty image so a recycled holder does not keep a previous
            // row's arrow.
            ImageUtils.setFromResources(holder.open, R.drawable.empty_image, context);
        }

        PFile.setIcon(holder.icon, file, context);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return objects.size();
    }

    public void setObjects(List<PFile> objects) {
        setObjects(objects, true);
    }

    public void setObjects(List<PFile> objects, boolean notifyChanges) {
        this.objects = objects;
        if (notifyChanges) notifyDataSetChanged();
    }

    /**
     * clear() empties the very list the caller handed in, since setObjects and the constructor
     * keep the reference; afterwards getItemCount would throw on the null list.
     */
    public void destroy() {
        this.context = null;
        if (this.objects != null) this.objects.clear();
        this.objects = null;
        this.mInflater = null;
        this.callback = null;
        this.fragmentManager = null;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout leftSpace;
        ImageView open, icon;
        LinearLayout background;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            open = itemView.findViewById(R.id.open);
            icon = itemView.findViewById(R.id.icon);
            background = itemView.findViewById(R.id.linearTopbar);

            // Set once per holder, so the file is looked up at tap time from getAdapterPosition; a
            // tap while the holder has no position (-1) throws inside the try and is only printed,
            // and after destroy the null callback skips the call.
            open.setOnClickListener(e -> {
                if (callback != null) {
                    try {
                        callback.openClose(objects.get(getAdapterPosition()));
                    } catch (Exception ex) {ex.printStackTrace();}
                }
            });
            leftSpace.setOnClickListener(e -> {
                if (callback != null) {
                    try {
                        callback.openClose(objects.get(getAdapterPosition()));
                    } catch (Exception ex) {ex.printStackTrace();}
                }
            });
        }
    }
}
