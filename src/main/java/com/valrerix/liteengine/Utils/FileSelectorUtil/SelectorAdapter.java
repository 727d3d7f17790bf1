/*
 * Binds a list of project files to RecyclerView rows that show the name, the folder and an icon,
 * and keeps one row highlighted. A tap and every replacement of the list both go through select.
 * select repaints the old and new rows and passes the file at that index to the AdapterCallbacks,
 * or null if the index is past the end of the list. destroy drops the list, the inflater and the
 * context.
 */
package com.valrerix.liteengine.Utils.FileSelectorUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;
import com.valrerix.liteengine.Utils.StringUtils;

import java.util.List;

public class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.ViewHolder> {

    private List<PFile> objects;
    private LayoutInflater mInflater;
    private Context context;
    private AdapterCallbacks callbacks;
    /**
     * Index of the highlighted row. It starts at 0 and is never checked against the list size.
     */
    private int selected;

    SelectorAdapter(Context context, List<PFile> objects, AdapterCallbacks callbacks) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.callbacks = callbacks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.fileselector_single, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final PFile object = objects.get(position);

        if (object == null)
            return;

        // The path line shows the folder part of the file's path with a slash added.
        String localtion = StringUtils.getFileFolder(object.getPath()) + "/";

        holder.name.setText(object.name);
        holder.path.setText(localtion);

        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound.
                select(position);
            }
        });

        if (object.getType() == PFile.Type.Texture)
            holder.iconAlpha.setVisibility(View.VISIBLE);
        else
            holder.iconAlpha.setVisibility(View.GONE);

        PFile.setIcon(holder.icon, object, context);

        // Only the row whose index equals selected gets the primary colour. The others clear their
        // background, because a recycled view may still carry the colour from an earlier row.
        if (selected == position)
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        else
            holder.background.setBackgroundResource(0);

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Works like the two-argument overload with notification turned on. The list is stored as
     * given, so later changes to it show up in the adapter.
     */
    public void setObjects(List<PFile> objects) {

        if (objects == this.objects)
            return;

        setObjects(objects, true);
        selected = 0;
        select(0);
    }

    /**
     * Passing the same list instance does nothing. Otherwise row 0 becomes selected and is
     * reported to the callbacks, or null is reported if the new list is empty.
     */
    public void setObjects(List<PFile> objects, boolean notifyAboutChange) {

        if (objects == this.objects)
            return;

        this.objects = objects;
        if (notifyAboutChange)
            notifyDataSetChanged();
        selected = 0;
        select(0);
    }

    /**
     * Repaints the previous row, and the new row when it differs, then reports the file at
     * position. Example: with 3 files, select(5) highlights no visible row and reports null,
     * because 3 > 5 is false.
     */
    public void select(int position) {
        int before = selected;
        selected = position;
        notifyItemChanged(before);
        if (before != selected)
            notifyItemChanged(selected);
        if (callbacks != null)
            if (objects.size() > 0 && objects.size() > position)
                callbacks.select(objects.get(position));
            else
                callbacks.select(null);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView path;
        TextView name;
        LinearLayout leftSpace;
        ImageView open, icon, iconAlpha;
        LinearLayout background;

        ViewHolder(View itemView) {
            super(itemView);

            path = itemView.findViewById(R.id.path);
            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            open = itemView.findViewById(R.id.open);
            icon = itemView.findViewById(R.id.icon);
            background = itemView.findViewById(R.id.linearTopbar);
            iconAlpha = itemView.findViewById(R.id.iconAlpha);
        }
    }

    /**
     * Clears the list itself, so any caller that shares that list sees it emptied. After this,
     * binding or counting items would hit the null list.
     */
    public void destroy() {
        context = null;
        if (objects != null)
            objects.clear();
        objects = null;
        mInflater = null;
    }
}
