/*
 * Runs the ad objects under Robolectric and checks their load failure, retry, reward and cooldown
 * behaviour. Time is moved by stepping the main looper's virtual clock, so delayed retries and
 * cooldown ends fire without real waiting. Load attempts are counted per ad name from the log
 * lines captured under the COREADS tag.
 */
package com.valrerix.liteengine.Core.Components.Ads.Admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.TestAdFill;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.liteengine.Core.Components.Ads.Admob.Objects.Rewarded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own set-up activity
     * to hand to the ads.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Moves the main looper's clock forward by the given seconds and runs every message due by
     * then; idle(0) runs only what is already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The closing parenthesis in the prefix stops one ad name from matching a longer one, e.g.
     * "earn" would not count "earnCoins" lines.
     */
    private static long loadsOf(String adName) {
        return ShadowLog.getLogsForTag("COREADS").stream()
                .filter(l -> l.msg.startsWith("TRYING TO LOAD (" + adName + ")")).count();
    }

    @Test
    public void unfilledLoadsFailAndAreRetried() {
        AdmobAds ads = new AdmobAds();
        ads.createAds(activity);
        // Runs the load results already posted, so the error flags are set before they are
        // checked.
        idle(0);
        assertTrue(ads.earnCoins.loadingerror);
        assertFalse(ads.earnCoins.isLoaded());
        assertTrue(ads.hpopModule.loadingerror);
        assertFalse(ads.hpopModule.isLoaded());
        // A failed load queues a new request within 10 s.
        assertEquals(1, loadsOf("earnCoins"));
        idle(10);
        assertTrue(loadsOf("earnCoins") >= 2);
    }

    @Test
    public void aRewardPaysOnceAndBlocksLoadingUntilTheCooldownEnds() {
        List<String> paid = new ArrayList<>();
        // The checks below read the 60000 cooldown as milliseconds: after 1 + 30 s loading is
        // still blocked, and after 62 s in all it has ended.
        Rewarded ad = new Rewarded("unit", "testCooldown", 60000, activity, (type, amount) -> paid.add(type + amount));
        // Queues an amount of 5 "coins" for the next rewarded load, which the listener records as
        // "coins5".
        TestAdFill.fillNextRewardedAd(5, "coins");
        ad.load();
        idle(0);
        assertTrue(ad.isLoaded());

        // A one-element array lets the anonymous listener set a flag that the test reads.
        boolean[] succeeded = {false};
        ad.show(activity, new RequestListener() {
            @Override
            public void onSucess() {
                succeeded[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        idle(1);
        assertEquals(List.of("coins5"), paid);
        assertTrue(succeeded[0]);
        assertTrue(ad.cdRunning);

        // The cooldown is saved: the same ad made again (a restart) resumes it.
        assertTrue(new Rewarded("unit", "testCooldown", 60000, activity, null).cdRunning);

        idle(30);
        ad.load();
        // At 31 s into the 60 s cooldown the load is refused, so loading stays false.
        assertFalse(ad.loading);
        idle(31);
        assertFalse(ad.cdRunning);
        // Either state is accepted, since this test does not settle whether the new load has
        // finished by now.
        assertTrue(ad.loading || ad.loadingerror);
    }
}
