/*
 * Checks the earn tab of the home screen. A rewarded ad is filled through TestAdFill before the
 * home screen starts, and the test waits for the ad to load. Tapping the 5-coin button then raises
 * the top bar's coins to 5, stores 5 coins in the user's record on the backend and starts the
 * countdown on the button's label.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments;

import static com.valrerix.liteengine.Activities.Social.BackendStandIn.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.TestAdFill;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valrerix.liteengine.Activities.Home.HomeActivity;
import com.valrerix.liteengine.Activities.Social.BackendStandIn;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The earn tab of the home screen: a watched rewarded ad pays coins on the server, then its button
 * counts the cooldown down. The ad network stand-in never fills an ad; the test fills one.
 */
@RunWith(RobolectricTestRunner.class)
public class EarnCoinsTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void aWatchedAdPaysCoinsAndItsButtonCountsTheCooldownDown() throws Exception {
        BackendStandIn.startSignedIn(backend.register("hana", "pw-hana"));
        // Called before the home activity is built, so the first rewarded ad the screen asks for
        // is already filled.
        TestAdFill.fillNextRewardedAd(1, "coins");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView coins = home.findViewById(R.id.coins);
        ((SmartTabLayout) home.findViewById(R.id.stab)).getTabAt(3).performClick();
        // The tap only pays once an ad is loaded, so the test waits for Core's earnCoins ad to
        // exist and report loaded.
        waitUntil("the ad", () -> Core.admobAds.earnCoins != null && Core.admobAds.earnCoins.isLoaded());

        View button = home.findViewById(R.id.coins5add);
        button.performClick();
        waitUntil("the reward", () -> coins.getText().toString().equals("5"));
        // This class registers only one user, so index 0 of the users table is that user.
        assertEquals(5, backend.read("users").getJSONObject(0).getInt("coins"));
        TextView label = button.findViewById(R.id.textView15);
        // The pattern accepts any label from "50 Seconds" to "59 Seconds", so the exact tick the
        // countdown has reached does not matter.
        waitUntil("the cooldown", () -> label.getText().toString().matches("5\\d Seconds"));
    }
}
