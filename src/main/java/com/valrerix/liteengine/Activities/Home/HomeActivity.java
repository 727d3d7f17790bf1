/*
 * Home screen activity that initialises Core on creation and builds a user top bar and a snackbar
 * from layout views. It records the current orientation in Screen and fills a tab pager with six
 * fragment pages, with paging disabled. When UserController.isTehc is set and an interstitial
 * exists, the ad is shown at once if it is loaded; otherwise a one-shot load listener shows it
 * later, and onDestroy unregisters that listener. A change to portrait or landscape relaunches the
 * activity instead of rebuilding views in place. Back press asks for confirmation before
 * finishing.
 */
package com.valrerix.liteengine.Activities.Home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Activities.Editor.Utils.NoAnimationViewPager;
import com.valrerix.liteengine.Activities.Home.Fragments.Media.MediaFragment;
import com.valrerix.liteengine.Activities.Home.Fragments.Projects.ProjectsFragment;
import com.valrerix.liteengine.Activities.Social.Community.CommunityFragment;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.CloudBuildFragment;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.EarnFragment;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome.StoreFragment;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreUserTopBar;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.OnLoadListener;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class HomeActivity extends AppCompatActivity {

    public StoreUserTopBar userTopBar;
    public CSnackbar snackbar;
    public boolean created = false;
    /**
     * Kept so onDestroy can remove the exact listener that was registered on the shared
     * interstitial; it stays null when the ad was already loaded or no ad check ran.
     */
    private OnLoadListener adLoadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_browser);
        // Called before createView and the ad check, both of which read Core's static members.
        Core.onStart(getApplicationContext());

        // The light-status-bar flag exists from API 23 onward, so older versions keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 23)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Releases any existing top bar and snackbar before new ones are made; on a fresh instance
        // both fields are null and this does nothing.
        destroy();

        createView();

        if (UserController.isTehc) {
            if (Core.admobAds.tehcInteresticial != null) {
                // If the ad is already loaded, it is shown immediately with an empty result
                // listener, so neither success nor error triggers anything here.
                if (Core.admobAds.tehcInteresticial.isLoaded()) Core.admobAds.tehcInteresticial.show(this, new RequestListener() {
                    @Override
                    public void onSucess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                else
                    Core.admobAds.tehcInteresticial.onLoadListener = adLoadListener = new OnLoadListener() {

                        @Override
                        public void onLoaded() {
                            Core.admobAds.tehcInteresticial.show(HomeActivity.this);
                            Core.admobAds.tehcInteresticial.onLoadListener = null;
                        }
                    };
            }
        }

    }


    private void createView() {
        created = true;
        userTopBar = new StoreUserTopBar((LinearLayout) findViewById(R.id.usertopbar), Core.settingsController.userController, this, findViewById(R.id.userbar));
        snackbar = new CSnackbar((LinearLayout) findViewById(R.id.snackbar), this);
        // Writes the orientation into the static Screen.orientation before the pager and its
        // fragments are built.
        workOrientation();
        StoreCore.userTopBar=userTopBar;
        createViewPager();
    }

    private void createViewPager() {
        // The order of additions fixes the tab positions: 0 projects, 1 store, 2 cloud build, 3
        // earn, 4 community, 5 media.
        final FragmentPagerItems pages = FragmentPagerItems.with(this).create();

        pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_project_browser_projects), ProjectsFragment.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_marketplace_tittle), StoreFragment.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_marketplace_cloudbuild), CloudBuildFragment.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_marketplace_earn), EarnFragment.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.home_tab_community), CommunityFragment.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.home_tab_links), MediaFragment.class));

        final FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        final NoAnimationViewPager viewPager = findViewById(R.id.viewpager);

        // Both views are looked up by id and null-checked, so a layout without them leaves the
        // pager or the tabs unset instead of throwing.
        if (viewPager != null) {
            viewPager.setPagingEnabled(false);
            viewPager.setAdapter(adapter);
            // The limit is far above the six pages, so every page stays created once loaded and
            // none is torn down when switching tabs.
            viewPager.setOffscreenPageLimit(999);

            final SmartTabLayout viewPagerTab = findViewById(R.id.stab);

            if (viewPagerTab != null) {
                // The listener does nothing, but SmartTabLayout still switches the pager to the
                // clicked tab after calling it.
                viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                    @Override
                    public void onTabClicked(int position) {

                    }
                });
                viewPagerTab.setViewPager(viewPager);
            }


        }


    }


    private void workOrientation() {
        final Configuration configuration = getResources().getConfiguration();
        // Any orientation other than portrait, including an undefined one, is recorded as
        // landscape.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Screen.orientation = Screen.Orientation.Portrait;
        } else {
            Screen.orientation = Screen.Orientation.Landscape;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the bar each time the activity returns to the foreground, and is skipped once
        // destroy has nulled it.
        if (userTopBar != null) userTopBar.update();
    }

    @Override
    public void onBackPressed() {
        // Back press never leaves directly: only the confirm button calls exit, while cancel just
        // closes the dialog.
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getResources().getString(R.string.activity_editor_exiteditor)).setContentText(getResources().getString(R.string.activity_projectbrowser_exit)).setConfirmText(getResources().getString(R.string.activity_editor_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                dialog.dismissWithAnimation();
                exit();
            }
        }).setCancelText(getResources().getString(R.string.activity_editor_cancel)).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                dialog.dismissWithAnimation();
            }
        }).show();
    }

    private void exit() {
        // Releases the bar and the snackbar, then finish ends the activity; onDestroy later
        // detaches the ad listener.
        destroy();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs for configuration changes the activity handles itself. Both portrait and landscape
        // go through restart so every view is rebuilt for the new orientation, while other values
        // only log a warning.
        Log.d("ORIE", "config changed");

        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                restart();
                Log.d("ORIE", "Portrait");
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                restart();
                Log.d("ORIE", "Landscape");
                break;

            default:
                Log.w("ORIE", "other: " + newConfig.orientation);
                break;
        }
    }

    public void restart() {
        destroy();
        // A new HomeActivity is started before this one finishes, so onCreate runs again and
        // re-reads the orientation into Screen.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public void destroy() {
        // Each field is nulled right after being destroyed, so repeated calls from onCreate, exit
        // and restart destroy each object at most once.
        if (userTopBar != null) userTopBar.destroy();
        userTopBar = null;

        if (snackbar != null) snackbar.destroy();
        snackbar = null;
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener registered in onCreate, so the shared interstitial no longer holds
        // a callback into this finished activity.
        if (Core.admobAds.tehcInteresticial != null) Core.admobAds.tehcInteresticial.removeLoadListener(adLoadListener);
        super.onDestroy();
    }


}
