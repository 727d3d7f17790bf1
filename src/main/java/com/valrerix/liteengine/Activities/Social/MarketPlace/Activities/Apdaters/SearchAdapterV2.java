/*
 * ArrayAdapter that builds one mp_single_pack_v2 row per StorePackage in itens and fills each row
 * through HomeListController.createPackageOnList. A tap on a row comes back as selectPackage and
 * is forwarded to the listener's openPackage. addPosts grows itens in place, while setList swaps
 * it for another list. Both end with notifyDataSetChanged so the list redraws.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.Apdaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome.HomeListController;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome.PackageInstanceListener;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.liteengine.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapterV2 extends ArrayAdapter {

    private Context context;
    private AdapterToActivity listener;

    private List<StorePackage> itens = new ArrayList<>();

    public SearchAdapterV2(Context context, int resource, List<StorePackage> itens, AdapterToActivity listener) {
        // The same list goes to ArrayAdapter and into itens.
        super(context, resource, itens);
        this.context = context;
        this.itens = itens;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The count comes from itens, which setList replaces, so it always matches the rows shown.
        return itens.size();
    }

    @Override
    public View getView(int i, View child, ViewGroup viewGroup) {
        View myView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mp_single_pack_v2, null);

        if (myView == null) {
            return myView;
        }

        // A position at or past the end of itens gets the bare inflated row instead of an
        // out-of-range get.
        if (itens.size() <= i) {
            return myView;
        }

        StorePackage sp= itens.get(i);
        HomeListController.createPackageOnList(context, sp, myView, new PackageInstanceListener() {
            @Override
            public void selectPackage(StorePackage sp) {
                listener.openPackage(sp);
            }
        });

        return myView;
    }

    public void addPosts(List<StorePackage> newPosts) {
        int index1 = itens.size();
        int index2 = newPosts.size();
        itens.addAll(newPosts);
        notifyDataSetChanged();
    }

    public List<StorePackage> getItens() {
        return itens;
    }

    public void destroy() {
        // Drops the listener and context references held by this adapter.
        listener = null;
        context = null;
    }

    public void setList(List<StorePackage> storePackages) {
        // The new list is held by reference, so later addPosts calls append to it.
        itens = storePackages;
        notifyDataSetChanged();
    }
}
