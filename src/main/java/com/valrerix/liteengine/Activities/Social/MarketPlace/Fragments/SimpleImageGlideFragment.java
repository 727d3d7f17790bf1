/*
 * Fragment that inflates a single-image layout and loads into it the file named by its "url"
 * argument, with center-crop, resource-level disk caching and an error drawable if loading fails.
 * Without arguments it prints a message and returns the layout with no image loaded.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;

public class SimpleImageGlideFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sigf, container, false);

        Context context = getContext();
        if (getArguments() != null) {
            String file = getArguments().getString("url");
            // getContext() is null while the fragment is not attached to a host, and then no load
            // is started.
            if (context != null) createView(v, file, context);
        } else {
            System.out.println("FATAL ERROR WITH ARGUMENTS");
        }

        return v;
    }

    private void createView(View v, String file, Context context) {
        if (context != null) {
            // The cast requires R.id.image in fragment_sigf to be an ImageView.
            ImageUtils.setFromFile((ImageView) v.findViewById(R.id.image), file, context, new RequestOptions().centerCrop().error(R.drawable.package_failedload), DiskCacheStrategy.RESOURCE);
        }
    }
}
