/*
 * RecyclerView adapter that shows a list of StorePackage entries as mp_single_pack_v2 rows, each
 * with the package name and a thumbnail. Every position reports view type 0, so onCreateViewHolder
 * builds a PackageHolder and onBindViewHolder passes it to workPost. The list given to the
 * constructor is kept by reference. addPosts, removeAll and destroy change that list in place and
 * send the matching change notices.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.Apdaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<StorePackage> packages;
    private LayoutInflater mInflater;
    private Context context;
    private AdapterToActivity listener;

    // data is passed into the constructor
    public SearchAdapter(Context context, List<StorePackage> data, AdapterToActivity listener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.packages = data;
        this.listener = listener;

    }


    @Override
    public int getItemViewType(int position) {
        // There is only one row kind, so returning 0 sends every row to the case 0 branch below.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            //POST
            case 0:
                return new PackageHolder(LayoutInflater.from(context).inflate(R.layout.mp_single_pack_v2, parent, false));

            //ERROR
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case 0:
                // The cast holds because case 0 rows are created as PackageHolder.
                workPost((PackageHolder) holder, position);
                break;
        }
    }

    private void workPost(final PackageHolder holder, int position) {
        final StorePackage sp = packages.get(position);

        // If the image fails to load, package_failedload is shown, center-cropped.
        RequestOptions error = new RequestOptions().centerCrop().error(R.drawable.package_failedload);

        holder.tittle.setText(sp.getName());
        // The thumbnail source comes from server preferences, using this package id and the THUMB
        // kind. RESOURCE caching keeps the decoded image on disk for reuse.
        ImageUtils.setFromFile(holder.icon, Core.settingsController.serverPreferences.getPackageImage(sp.id, "THUMB"), context, error, DiskCacheStrategy.RESOURCE);
    }

    public void addPosts(List<StorePackage> newPosts) {
        int index1 = packages.size();
        int index2 = newPosts.size();
        packages.addAll(newPosts);
        // Only the appended range is announced. With 10 rows and 5 new posts, positions 10 to 14
        // are reported as inserted.
        notifyItemRangeInserted(index1, index2);
    }

    public void removeAll() {
        packages.clear();
        // Clearing removes every row at once, so a full data-set change is signalled.
        notifyDataSetChanged();
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return packages.size();
    }

    public void destroy() {
        if (packages != null) {
            packages.clear();
            packages = null;
        }
    }

    // stores and recycles views as they are scrolled off screen
    public class PackageHolder extends RecyclerView.ViewHolder {
        TextView tittle;
        ImageView icon;
        TextView coins;
        TextView promotionPercentage;
        TextView coinsPromotion;
        LinearLayout promotionLayout;

        PackageHolder(View itemView) {
            super(itemView);
            // The name goes into the view with id username and the thumbnail into the view with id
            // likes, as the layout ids stand.
            tittle = itemView.findViewById(R.id.username);
            coins = itemView.findViewById(R.id.coins);
            promotionPercentage = itemView.findViewById(R.id.promotionPercentage);
            coinsPromotion = itemView.findViewById(R.id.coinsPromotion);

            icon = itemView.findViewById(R.id.likes);
            promotionLayout = itemView.findViewById(R.id.promotionLayout);
        }
    }

}
