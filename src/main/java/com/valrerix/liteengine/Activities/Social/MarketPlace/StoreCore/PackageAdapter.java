/*
 * Binds StorePackage entries to mp_single_pack rows. Each row shows the name, the uploader's
 * username and the cost, plus a minimum-version label only when the package needs a newer app than
 * the installed one, and a thumbnail that Glide loads from the server image path for the package
 * id. Tapping a row passes the package id to StoreAdapterListener.selectPackage. setList replaces
 * the backing list and refreshes, deletList clears it, and destroy nulls it.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends ArrayAdapter {

    List<StorePackage> itens = new ArrayList<>();
    StoreAdapterListener listener;
    private Context context;

    public PackageAdapter(Context context, int layout, List<StorePackage> packages, StoreAdapterListener listener) {
        super(context, layout, packages);
        this.itens = packages;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getCount() {
        // After destroy sets itens to null, this returns 0 instead of throwing, so the list view
        // shows no rows.
        return itens != null ? itens.size() : 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View s = inflater.inflate(R.layout.mp_single_pack, null);
        if (s == null)
            return s;

        LinearLayout toucharea = s.findViewById(R.id.toucharea);
        TextView tittle = s.findViewById(R.id.tittle);
        TextView price = s.findViewById(R.id.price);
        TextView username2 = s.findViewById(R.id.username);
        TextView minimalVersion = s.findViewById(R.id.minimalVersion);

        ImageView thumb = s.findViewById(R.id.thumb);

        StorePackage pack = null;

        // Any exception from the lookup, such as an index past the end, leaves pack null, and the
        // row is then returned with its layout defaults and no click handler.
        try {
            pack = itens.get(i);
        } catch (Exception e) {
        }

        if (pack != null && tittle != null && price != null && username2 != null && thumb != null && toucharea != null && minimalVersion != null) {
            //---------- Click Listener -----------//
            StorePackage finalPack = pack;
            toucharea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.selectPackage(finalPack.id);
                }
            });

            tittle.setText(pack.name);
            username2.setText(pack.sent_by_username);
            price.setText(pack.costMC + "");

            // A minimalVersion of exactly "0" means no requirement. Otherwise both strings are
            // parsed to floats: a package needing 2.5 on an app reporting 2.0 shows "V2.5", while
            // a requirement of 2.0 or lower hides the label.
            if (!pack.minimalVersion.equals("0")) {
                float packageMinimalVersion = Mathf.StringToFloat(pack.minimalVersion);
                if (packageMinimalVersion > Mathf.StringToFloat(Core.settingsController.getAppVersion(context), 1)) {
                    minimalVersion.setVisibility(View.VISIBLE);
                    minimalVersion.setText("V" + packageMinimalVersion);
                } else
                    minimalVersion.setVisibility(View.GONE);
            } else
                minimalVersion.setVisibility(View.GONE);

            // centerCrop fills the thumb, and the package_failedload drawable replaces any image
            // that fails to load.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.package_failedload);

            // DiskCacheStrategy.RESOURCE keeps the transformed image on disk, so later rows for
            // the same package reuse the cropped result.
            ImageUtils.setFromFile(thumb, Core.settingsController.serverPreferences.getPackageImage(pack.id, "THUMB"), context, requestOptions, DiskCacheStrategy.RESOURCE);
        }

        return s;
    }

    public void destroy() {
        itens.clear();
        itens = null;
        listener = null;
    }

    public void deletList() {
        itens.clear();
    }

    public void setList(List<StorePackage> packages) {
        this.itens = packages;
        this.notifyDataSetChanged();
    }
}
