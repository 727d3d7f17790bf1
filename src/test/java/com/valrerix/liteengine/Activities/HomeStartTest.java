/*
 * Starts the app the way a user would and checks the home screen's top tab strip. The launcher is
 * expected to start HomeActivity and finish, and the first four tabs must carry the expected
 * titles. The fifth tab must host the community feeds and the sixth the links page. Tabs are found
 * by position in the SmartTabLayout and read through textOf. page finds a hosted fragment by its
 * class once its tab has been clicked. After setup the main looper is idled for a second so that
 * the posted tab and pager work has run.
 */
package com.valrerix.liteengine.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valrerix.liteengine.Activities.Home.Fragments.Media.MediaFragment;
import com.valrerix.liteengine.Activities.Home.HomeActivity;
import com.valrerix.liteengine.Activities.Social.Community.CommunityFragment;
import com.valrerix.liteengine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void theLauncherOpensTheHomeScreenWithItsTabs() {
        // The launcher's shadow records the activity it starts and whether it finished itself.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // The home screen is built from the very intent the launcher sent, so any extras it
        // carries arrive as they would in the app.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        SmartTabLayout tabs = home.findViewById(R.id.stab);
        // Tabs 0 to 3 in this order; the tabs after them are checked in the other test.
        int[] titles = {R.string.activity_project_browser_projects, R.string.activity_marketplace_tittle,
                R.string.activity_marketplace_cloudbuild, R.string.activity_marketplace_earn};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(home.getString(titles[i]), textOf(tabs.getTabAt(i)));
        }
    }

    @Test
    public void theTabStripHostsTheCommunityFeedsAndTheLinks() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SmartTabLayout tabs = home.findViewById(R.id.stab);

        assertEquals(home.getString(R.string.home_tab_community), textOf(tabs.getTabAt(4)));
        // Clicking the tab makes its page current, so the community fragment and its nested feed
        // strip are attached.
        tabs.getTabAt(4).performClick();
        View community = page(home, CommunityFragment.class).getView();
        // The nested strip reuses the id stab, so it is looked up in the community fragment's view
        // rather than in the activity.
        SmartTabLayout feeds = community.findViewById(R.id.stab);
        assertEquals(home.getString(R.string.activity_community_offfeed), textOf(feeds.getTabAt(0)));
        // The feeds open on Feed.
        assertEquals(1, ((ViewPager) community.findViewById(R.id.viewpager)).getCurrentItem());

        assertEquals(home.getString(R.string.home_tab_links), textOf(tabs.getTabAt(5)));
        tabs.getTabAt(5).performClick();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        page(home, MediaFragment.class).getView().findViewById(R.id.discord).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        // The button opens a fixed invite address with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://discord.gg/EXAMPLE_INVITE", link.getDataString());
    }

    /**
     * Searches only the activity's top-level fragments, not child fragments, and returns the first
     * one of the given class, or null.
     */
    private static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /**
     * Searches depth first and returns the text of the first TextView in child order, or null if
     * the subtree has none, so a tab whose label sits inside nested groups still yields it.
     */
    private static String textOf(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            String text = textOf(group.getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }
}
