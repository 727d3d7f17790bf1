/*
 * Hosts the community section as a tabbed pager with an official feed, a feed and an ask-help
 * page, plus a bug report page only for logged-in users. The pager opens on the feed tab and has
 * swiping turned off, so pages change through the tab strip. Each visibility change is forwarded
 * to CommunityCore's visibility listeners. On becoming visible, the fragment also refreshes the
 * store's user top bar and dismisses its popup. onDestroyView releases the popup and drops its
 * view and context references.
 */
package com.valrerix.liteengine.Activities.Social.Community;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valrerix.liteengine.Activities.Editor.Utils.NoAnimationViewPager;
import com.valrerix.liteengine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.liteengine.Activities.Social.Community.Fragments.AskHelpFragment;
import com.valrerix.liteengine.Activities.Social.Community.Fragments.BugReportFragment;
import com.valrerix.liteengine.Activities.Social.Community.Fragments.FeedFragment;
import com.valrerix.liteengine.Activities.Social.Community.Fragments.OfficialFeedFragment;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class CommunityFragment extends Fragment {
    /**
     * Returns the host activity. The result is null when the fragment is not attached.
     */
    private android.app.Activity getLifecycleActivity() { return getActivity(); }

    private Context context;
    private Activity activity;
    private NoAnimationViewPager viewPager;
    private SmartTabLayout viewPagerTab;
    private FragmentPagerItems pages;
    /**
     * Public and set to null in onDestroyView, so any user of it must check for null first.
     */
    public PopupDialog popupDialog;

    public CommunityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_community, container, false);

        // Context and activity are captured each time the view is inflated and cleared again in
        // onDestroyView.
        context = getContext();
        activity = getLifecycleActivity();

        createView(v);

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateView or after onDestroyView, which is why popupDialog
        // is checked for null.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (StoreCore.userTopBar != null) {
                // Any exception from the top bar update is swallowed, so a failing refresh cannot
                // break a tab change.
                try {
                    StoreCore.userTopBar.update();
                } catch (Exception e) {
                }
            }

            if (popupDialog != null) {
                popupDialog.dimiss();
            }
        }

        // Runs for both true and false, so listeners learn when the section is hidden as well as
        // when it is shown.
        CommunityCore.callVisbleListeners(isVisibleToUser);
    }

    private void createView(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        viewPagerTab = view.findViewById(R.id.stab);

        // Both callbacks are empty, so the popup only shows and dismisses with no follow-up
        // action.
        popupDialog = new PopupDialog(context, new Listener() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
            }
        });

        createViewPager();
    }

    private void createViewPager() {
        pages = FragmentPagerItems.with(context).create();

        // Insertion order fixes the positions: 0 is the official feed, 1 the feed, 2 ask help and
        // 3 the bug report when present.
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_community_offfeed), OfficialFeedFragment.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_community_feed), FeedFragment.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_community_askhelp), AskHelpFragment.class));

        // Login is checked only when the pager is built, so the bug report tab appears or
        // disappears only the next time the view is created.
        if (Core.settingsController.userController.isLogged()) {
            pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_community_bugreport), BugReportFragment.class));
        }

        final FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);

        // After setup the pager is moved to index 1, the feed tab.
        if (viewPager != null) {
            // Swipes no longer change pages, so tab taps on the strip are the only way to switch.
            viewPager.setPagingEnabled(false);
            viewPager.setAdapter(adapter);
            // A limit of 999 keeps every page alive, so switching tabs never destroys and
            // recreates a feed.
            viewPager.setOffscreenPageLimit(999);

            if (viewPagerTab != null) {
                viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                    @Override
                    public void onTabClicked(int position) {
                    }
                });
                // The tab strip builds its tabs from the pager's adapter, so this must come after
                // setAdapter.
                viewPagerTab.setViewPager(viewPager);
            }

            //Define a pagina inicial
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The catch also covers the case where popupDialog is already null.
        try {
            popupDialog.destroy();
        } catch (Exception e) {
        }

        popupDialog = null;
        // Dropping these references keeps the destroyed view and its context from being held. A
        // null popupDialog also makes later setUserVisibleHint calls skip it.
        context = null;
        activity = null;

        viewPager = null;
        viewPagerTab = null;
    }
}
