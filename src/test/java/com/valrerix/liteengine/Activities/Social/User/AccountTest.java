/*
 * Checks sign-up, sign-in, the user top bar and sign-out on the home screen against a backend
 * started once for the class. Before each test, Core's started flag and its settings controller
 * are reset to act as a new process, and tests call that reset again to check that a session or a
 * sign-out survives a restart. Coins set on the backend must reach the top bar when the home
 * screen resumes. The server's error text must show in a dialog while the user stays signed out.
 * The last test holds the request executor paused so it can order a stale refresh against a newer
 * one.
 */
package com.valrerix.liteengine.Activities.Social.User;

import static com.valrerix.liteengine.Activities.Social.BackendStandIn.settle;
import static com.valrerix.liteengine.Activities.Social.BackendStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valrerix.liteengine.Activities.Home.HomeActivity;
import com.valrerix.liteengine.Activities.Social.BackendStandIn;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.MPPublishActivity;
import com.valrerix.liteengine.Core.Components.Settings.SettingsController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Sign-up, sign-in and the user top bar, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    /**
     * A fresh process: Core starts again and reads the settings anew.
     */
    @Before
    public void freshStart() {
        // With started false and a new SettingsController, the next activity makes Core start
        // again and read the saved settings, as after a process restart.
        Core.started = false;
        Core.settingsController = new SettingsController();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when there is no dialog or it is not showing, so waitUntil can
        // poll it before the error arrives.
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void registerThenLoginShowsNameAndCoinsInTheTopBarAndSurvivesARestart() throws Exception {
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        TextView name = home.findViewById(R.id.username);
        TextView coins = home.findViewById(R.id.coins);
        // A signed-out bar shows "Sign in" in place of a name, and tapping it opens Login.
        assertEquals("Sign in", name.getText().toString());

        name.performClick();
        Login login = next(home, Login.class);
        login.findViewById(R.id.registerButton).performClick();
        Register register = next(login, Register.class);
        ((TextView) register.findViewById(R.id.username)).setText("ana");
        ((TextView) register.findViewById(R.id.password)).setText("secret1");
        ((TextView) register.findViewById(R.id.cpassword)).setText("secret1");
        ((CheckBox) register.findViewById(R.id.aggre)).setChecked(true);
        register.findViewById(R.id.loginButton).performClick();
        // Register finishes itself once the sign-up and sign-in succeed, so its finishing state
        // marks the end of the flow.
        waitUntil("the sign-in", register::isFinishing);

        // The operator gives the new user coins; the bar shows them when the home screen returns.
        backend.setUser("ana", "coins", 120);
        // Pausing and resuming the home screen makes it ask the backend for the user's info again,
        // which brings the new coins.
        homeController.pause().resume();
        waitUntil("the coins", () -> coins.getText().toString().equals("120"));
        assertEquals("ana", name.getText().toString());

        // Rebuilds Core as if the process restarted; the name shows at once from the saved
        // session, while the coins come from a new request.
        freshStart();
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView restartedCoins = restarted.findViewById(R.id.coins);
        assertEquals("ana", ((TextView) restarted.findViewById(R.id.username)).getText().toString());
        waitUntil("the coins after a restart", () -> restartedCoins.getText().toString().equals("120"));
    }

    @Test
    public void aWrongPasswordOrATakenNameShowsTheServersError() throws Exception {
        backend.register("bruno", "right-one");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText("bruno");
        ((TextView) login.findViewById(R.id.password)).setText("wrong-one");
        login.findViewById(R.id.loginButton).performClick();

        waitUntil("the error", () -> dialogText().equals("Invalid credentials"));
        assertFalse(Core.settingsController.userController.isLogged());
        // After a failed sign-in, the Login screen stays open so the user can try again.
        assertFalse(login.isFinishing());

        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((TextView) register.findViewById(R.id.username)).setText("bruno");
        ((TextView) register.findViewById(R.id.password)).setText("other-one");
        ((TextView) register.findViewById(R.id.cpassword)).setText("other-one");
        ((CheckBox) register.findViewById(R.id.aggre)).setChecked(true);
        register.findViewById(R.id.loginButton).performClick();
        waitUntil("the sign-up error", () -> dialogText().equals("Username already taken"));
        assertFalse(Core.settingsController.userController.isLogged());
    }

    @Test
    public void aSellersBarOpensThePublishScreenAndLogOffSignsOut() throws Exception {
        JSONObject session = backend.register("dino", "pw-dino");
        backend.setUser("dino", "adm", "MPSeller");
        BackendStandIn.startSignedIn(session);
        TextView firstCoins = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.coins);
        // The first home screen fetches the user's info, including the seller role; the coins
        // reading "0" marks that it has arrived.
        waitUntil("the user's info", () -> firstCoins.getText().toString().equals("0"));

        // The bar reads the roles the server reported when it is made: on the next start.
        freshStart();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView name = home.findViewById(R.id.username);
        // Tapping the name opens the bar that holds the publish and log-off buttons.
        name.performClick();
        home.findViewById(R.id.openmarketplaceupload).performClick();
        assertEquals(MPPublishActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.logoff).performClick();
        assertEquals("Sign in", name.getText().toString());
        freshStart();
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Sign in", ((TextView) restarted.findViewById(R.id.username)).getText().toString());
        // After signing out and restarting, no seller role is known, so the publish button is
        // hidden.
        assertEquals(View.GONE, restarted.findViewById(R.id.openmarketplaceupload).getVisibility());
    }

    /**
     * A refresh asked on resume while an older request is under way (one that read the coins before
     * they changed) must still bring the new coins. Requests run only when the test lets them.
     */
    @Test
    public void coinsChangedWhileARefreshIsUnderWayReachTheTopBar() throws Exception {
        PausedExecutorService requests = new PausedExecutorService();
        // Sends AsyncTask work to a paused executor, so no request runs until runAll or settle is
        // called.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        BackendStandIn.startSignedIn(backend.register("caio", "pw-caio"));
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        TextView coins = homeController.get().findViewById(R.id.coins);
        settle(requests);
        assertEquals("0", coins.getText().toString());

        // This first refresh runs while the server still holds 0 coins, so its answer is stale.
        homeController.pause().resume();
        requests.runAll();
        backend.setUser("caio", "coins", 120);
        // The second refresh is asked after the change, and the bar must end on its 120 rather
        // than on the older answer.
        homeController.pause().resume();
        settle(requests);
        assertEquals("120", coins.getText().toString());
    }
}
