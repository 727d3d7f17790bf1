/*
 * Wires five buttons in the media layout so that each opens a fixed external page through
 * Application.openLink. onCreateView inflates the layout, stores the context and hands the root
 * view to workButtons. workButtons calls button once per layout id with a Callback, and button
 * attaches a click listener that forwards to that callback. onDestroyView clears the node list and
 * nulls the stored references once the view is gone.
 */
package com.valrerix.liteengine.Activities.Home.Fragments.Media;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.valrerix.liteengine.Activities.Editor.Interfaces.CreateNew.Callback;
import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.R;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends Fragment {

    private AndroidTreeView tView;
    private TreeNode root;
    private List<TreeNode> nodes = new ArrayList<>();
    private Context context;

    public MediaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_media, container, false);
        // The callbacks read this field when a button is clicked, not when they are created, so
        // each click uses whatever context is stored at that moment.
        context = getContext();
        workButtons(view);
        return view;
    }

    private void workButtons(View view) {
        button(R.id.oyoutube, new Callback() {
            @Override
            public void onPressed() {
                Application.openLink("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ONE", context);
            }
        }, view);

        button(R.id.bryoutube, new Callback() {
            @Override
            public void onPressed() {
                Application.openLink("https://www.youtube.com/channel/EXAMPLE_CHANNEL_TWO", context);
            }
        }, view);

        button(R.id.discord, new Callback() {
            @Override
            public void onPressed() {
                Application.openLink("https://discord.gg/EXAMPLE_INVITE", context);
            }
        }, view);

        button(R.id.picpay, new Callback() {
            @Override
            public void onPressed() {
                Application.openLink("https://app.picpay.com/user/example.user", context);
            }
        }, view);

        button(R.id.paypal, new Callback() {
            @Override
            public void onPressed() {
                Application.openLink("https://www.paypal.com/donate?hosted_button_id=EXAMPLE_BUTTON_ID", context);
            }
        }, view);
    }


    /**
     * Returns without attaching anything for a null view, a null callback or an id that is not
     * found, so a missing button never throws. The view must be the inflated root, because the
     * lookup is findViewById on it.
     */
    private void button(int id, Callback callback, View view) {
        if(view == null)
            return;

        if(callback == null)
            return;

        // The id must name a LinearLayout in the layout, since findViewById returns the declared
        // type.
        LinearLayout button = view.findViewById(id);
        if(button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback != null)
                        callback.onPressed();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from clear is swallowed so that the fields below are still nulled.
        try {
            nodes.clear();
        }catch (Exception e){}
        // Nulling these references lets the context and views be collected even while the fragment
        // instance itself is kept.
        nodes = null;
        tView = null;
        root = null;
        context = null;
    }
}
