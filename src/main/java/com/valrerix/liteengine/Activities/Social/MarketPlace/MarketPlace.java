/*
 * Hosts the store's two tabs, packages (StoreFragment) and earn (EarnFragment), in a ViewPager
 * driven by a SmartTabLayout, below the shared user top bar and snackbar. onCreate sets the layout
 * and builds everything through createView, and onResume refreshes the top bar each time the store
 * comes back to the front. Back goes through exit, which destroys the top bar and calls
 * StoreCore.exitStore before finishing; an orientation change restarts the activity without
 * calling exit.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.EarnFragment;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome.StoreFragment;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreUserTopBar;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class MarketPlace extends AppCompatActivity {

    /**
     * Set to true once createView has run.
     */
    public boolean created = false;


    // Libraries containers
    public StoreUserTopBar userTopBar;
    public CSnackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_place);
        createView();
    }

    private void createView() {

        // Marked before the views are built.
        created = true;
        userTopBar = new StoreUserTopBar((LinearLayout) findViewById(R.id.usertopbar), Core.settingsController.userController, this, findViewById(R.id.userbar));
        snackbar = new CSnackbar((LinearLayout) findViewById(R.id.snackbar), this);
        createViewPager();

    }

    /**
     * Tab order follows the order of the adds: packages first, earn second.
     */
    private void createViewPager() {
        FragmentPagerItems pages = FragmentPagerItems.with(this)
                .create();
        String storetabname = getResources().getString(R.string.activity_marketplace_packages);
        String earntabname = getResources().getString(R.string.activity_marketplace_earn);

        pages.add(FragmentPagerItem.of(storetabname, StoreFragment.class));
        pages.add(FragmentPagerItem.of(earntabname, EarnFragment.class));

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pages);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // With only two pages this limit keeps both fragments alive, so switching tabs does not
        // rebuild either one.
        viewPager.setOffscreenPageLimit(999);

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.stab);
        viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {

            }
        });
        // Bound after setAdapter so the tab strip takes its titles from the adapter's pages.
        viewPagerTab.setViewPager(viewPager);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the bar whenever the store returns to the front, for example after a nested
        // viewer closes.
        if (userTopBar != null)
            userTopBar.update();
    }


    @Override
    public void onBackPressed() {
        // Back always leaves the whole store through exit.
        exit();
    }

    /**
     * Destroys the top bar and resets the store through StoreCore.exitStore before finishing with
     * the reverse slide animation.
     */
    private void exit(){

        if(userTopBar!=null)userTopBar.destroy();
        StoreCore.exitStore();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * Called only for configuration changes the activity declares it handles; landscape and
     * portrait both restart, other values are just logged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("ORIE", "config changed");
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                restart();
                Log.d("ORIE", "Landscape");
                break;
            }

            case Configuration.ORIENTATION_PORTRAIT: {
                restart();
                Log.d("ORIE", "Portrait");
                break;
            }
            default:
                Log.w("ORIE", "other: " + newConfig.orientation);

        }
    }

    /**
     * Starts a new MarketPlace and finishes this one without going through exit, so
     * StoreCore.exitStore is not called and store state carries over into the new instance.
     */
    public void restart() {
        startActivity(new Intent(this, MarketPlace.class));
        finish();
    }
}
