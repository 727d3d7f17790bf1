/*
 * Lists project script files as an indented tree, with one row per file showing its name, icon,
 * expand arrow and indentation by depth. On each bind the name is coloured by the compile-error
 * flag of the class found through Core.jCompiller, and a Runnable on the shared Handler repeats
 * that check while the row is bound. A tap on the name or icon opens the file through
 * ProjectFilesUtils.onOpen, and a long press hands the file and its derived paths to
 * FileLongClick. Taps on the arrow or the indent call callback.openClose. Each bind,
 * onViewRecycled and destroy all stop a row's refresh loop.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectScripts;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.Callbacks;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFileAdapterCallbacks;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.ProjectFilesUtils;
import com.valrerix.liteengine.Core.Components.JCompiller.JavaMetaInfo;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;
import com.valrerix.liteengine.Utils.StringUtils;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    private Callbacks callback;
    private PFileAdapterCallbacks callbacks;
    private FragmentManager fragmentManager;
    private Activity activity;
    private LayoutInflater mInflater;
    private List<PFile> objects;
    private Context context;
    /**
     * Static, so every instance posts to the Handler made by the most recently constructed
     * adapter.
     */
    public static Handler handler;

    Adapter(android.app.Activity activity, Context context, FragmentManager fragmentManager, List<PFile> objects, Callbacks callback, PFileAdapterCallbacks pFileAdapterCallbacks) {
        this.activity = activity;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.mInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.callback = callback;
        this.callbacks = pFileAdapterCallbacks;
        // The no-argument Handler binds to the Looper of the constructing thread, so the colour
        // runnables run on that thread.
        this.handler = new Handler();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.pf_single, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final PFile fileRun = objects.get(position);
        if (fileRun == null) return;

        holder.name.setText(fileRun.name);

        // A null result means no compiled class matches this name. The name colour is then reset to
        // the normal text colour, and no refresh loop starts.
        final JavaMetaInfo javaMetaInfo = Core.jCompiller.findClass(StringUtils.getFileName(fileRun.name, true));

        // Cancels the loop from this holder's earlier bind, so a recycled row does not go on
        // colouring itself with the previous file's compile state.
        handler.removeCallbacks(holder.colourUpdater);
        holder.colourUpdater = null;

        if (javaMetaInfo != null) {
            if (javaMetaInfo.compileErrors) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                holder.name.setTextColor(context.getResources().getColor(R.color.interface_text_color));
            }

            // Keeps the name colour in sync with the compile state
            holder.colourUpdater = new Runnable() {
                @Override
                public void run() {
                    // The loop stops once destroy has cleared the context, or once a later bind or
                    // recycle has replaced this runnable in the holder.
                    if (context == null || holder.colourUpdater != this) return;
                    if (javaMetaInfo.compileErrors) {
                        holder.name.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    } else {
                        holder.name.setTextColor(context.getResources().getColor(R.color.interface_text_color));
                    }

                    // The runnable reposts itself, so the colour check repeats every 2000 ms.
                    // Each bind replaces the row's earlier loop.
                    handler.postDelayed(this, 2000);
                }
            };
            handler.postDelayed(holder.colourUpdater, 2000);
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.interface_text_color));
        }

        // The lambda captures this bind's file, so a reused view always opens the file it
        // currently shows.
        View.OnClickListener onclick = v -> ProjectFilesUtils.onOpen(fileRun, context, activity, callback);

        holder.icon.setOnClickListener(onclick);
        holder.name.setOnClickListener(onclick);

        // For the path "/p/Scripts/Player.java" this gives "Player", and a name without a dot is
        // kept whole.
        String fileNameWithoutExtention = fileRun.path.substring(fileRun.path.lastIndexOf("/") + 1);
        if (fileNameWithoutExtention.contains("."))
            fileNameWithoutExtention = fileNameWithoutExtention.substring(0, fileNameWithoutExtention.lastIndexOf("."));

        // If the project location is "/p", the path "/p/Scripts/Player.java" becomes
        // "Scripts/Player.java".
        String inProjectDirectory = fileRun.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");

        // The name variable above is reassigned, so the anonymous listener needs this separate
        // copy that never changes.
        String finalFileNameWithoutType = fileNameWithoutExtention;

        View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ProjectFilesUtils.FileLongClick(activity, context, v, fileRun, inProjectDirectory, finalFileNameWithoutType, callback, callbacks);
                // Returning true consumes the long press, so the release is not handled as a click.
                return true;
            }
        };

        holder.icon.setOnLongClickListener(onLongClick);
        holder.name.setOnLongClickListener(onLongClick);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.leftSpace.getLayoutParams();
        // The indent is the dimension times the depth, so depth 0 gives no indent and depth 2
        // gives twice the dimension.
        params.width = context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * fileRun.getSettings().depth;


        // Java files and folders with no children get the empty image, and other folders show a
        // down arrow when open and a left arrow when closed.
        if (fileRun.getType() == PFile.Type.Java || fileRun.getFiles().size() <= 0) {
            ImageUtils.setFromResources(holder.open, R.drawable.empty_image, context);
        } else {
            if (fileRun.getSettings().open) {
                ImageUtils.setFromResources(holder.open, R.drawable.down_arrow, context);
            } else {
                ImageUtils.setFromResources(holder.open, R.drawable.left_arrow, context);
            }
        }

        PFile.setIcon(holder.icon, fileRun, context);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // Stops the refresh loop when the row leaves the screen, so it does not keep recolouring a
        // view that is waiting for reuse.
        handler.removeCallbacks(holder.colourUpdater);
        holder.colourUpdater = null;
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public void setObjects(List<PFile> objects) {
        this.setObjects(objects, true);
    }

    public void setObjects(List<PFile> objects, boolean refresh) {
        this.objects = objects;
        if (refresh) notifyDataSetChanged();
    }

    /**
     * Pending colour runnables are not removed here, but each one returns without reposting on its
     * next run because the context is now null.
     */
    public void destroy() {
        context = null;
        if (objects != null) objects.clear();
        objects = null;
        mInflater = null;
        this.callback = null;
        this.fragmentManager = null;
    }


    /**
     * colourUpdater holds the row's current refresh loop, and the runnable compares itself against
     * this field to tell whether it is still current.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView open;
        LinearLayout leftSpace;
        ImageView icon;
        LinearLayout background;
        Runnable colourUpdater;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            open = itemView.findViewById(R.id.open);
            icon = itemView.findViewById(R.id.icon);
            background = itemView.findViewById(R.id.linearTopbar);

            // While the row is changing, getAdapterPosition can return -1, and the resulting
            // exception from get is caught and printed.
            open.setOnClickListener(v -> {
                if (callback != null) {
                    try {
                        callback.openClose(objects.get(getAdapterPosition()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The indent space toggles the folder in the same way, so a tap anywhere left of the
            // icon opens or closes it.
            leftSpace.setOnClickListener(v -> {
                if (callback != null) {
                    try {
                        callback.openClose(objects.get(getAdapterPosition()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
