/*
 * Feeds a list of MPBuild entries into a list view. getView inflates an mp_single_build row for a
 * position, fills its title and project-name labels and a fixed thumbnail, and passes taps on the
 * row to StoreAdapterListener.selectPackage with the build id. setList swaps in a new list and
 * refreshes the view, and deletList empties the current one. destroy also drops the context and
 * listener, so later taps do nothing.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.liteengine.Core.Components.PackageBuilder.MarketPlace.MPBuild;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class BuildAdapter extends ArrayAdapter
{

    List<MPBuild> itens = new ArrayList<>();
    StoreAdapterListener listener;
    private Context context;
    /**
     * The same list goes to the base adapter and to itens; the row count and the rows both
     * come from itens, which setList replaces.
     */
    public BuildAdapter(Context context, int layout, List<MPBuild> packages, StoreAdapterListener listener) {
        super(context, layout, packages);
        this.itens = packages;
        this.listener = listener;
        this.context =context;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public View getView(int i, View v, ViewGroup vg)
    {
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and the recycled view v is not used, so each row
        // gets its own click listener bound to its own build.
        View s = inflater.inflate(R.layout.mp_single_build, null);
        if(s == null)
            return s;

        LinearLayout toucharea = s.findViewById(R.id.toucharea);
        TextView tittle = s.findViewById(R.id.tittle);
        TextView username2 = s.findViewById(R.id.username);
        ImageView thumb = s.findViewById(R.id.thumb);

        MPBuild pack = itens.get(i);

        // If the entry is null or the layout lacks any of these views, the inflated row is
        // returned blank and has no click handler.
        if(pack != null && tittle != null && username2 != null && thumb != null && toucharea != null)
        {
            //---------- Click Listener -----------//
            toucharea.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Checked at click time because destroy may have nulled the listener after the
                    // row was built.
                    if(listener != null)
                        listener.selectPackage(pack.id);
                }
            });

            tittle.setText(pack.appname);
            username2.setText(pack.local_project_name);
            // The thumbnail is always the bundled pack_shadow drawable, so no per-build image is
            // loaded.
            ImageUtils.setFromResources(thumb, R.drawable.pack_shadow, getContext());
        }

        return s;
    }

    public void deletList()
    {
        itens.clear();
    }

    public void setList(List<MPBuild> packages) {
        this.itens = packages;
        this.notifyDataSetChanged();
    }

    public void destroy()
    {
        deletList();
        context = null;
        listener = null;
    }
}
