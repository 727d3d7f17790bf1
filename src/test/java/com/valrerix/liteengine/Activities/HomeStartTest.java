package com.valrerix.liteengine.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valrerix.liteengine.Activities.Home.HomeActivity;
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
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        SmartTabLayout tabs = home.findViewById(R.id.stab);
        int[] titles = {R.string.activity_project_browser_projects, R.string.activity_marketplace_tittle,
                R.string.activity_marketplace_cloudbuild, R.string.activity_marketplace_earn};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(home.getString(titles[i]), textOf(tabs.getTabAt(i)));
        }
    }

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
