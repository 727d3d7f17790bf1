package com.valrerix.liteengine.Activities.Social.MarketPlace;

import static com.valrerix.liteengine.Activities.Social.BackendStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.valrerix.liteengine.Activities.Home.HomeActivity;
import com.valrerix.liteengine.Activities.Social.BackendStandIn;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.PackageViewer;
import com.valrerix.liteengine.Core.Components.Settings.SettingsController;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.host.ShadowDownloadManagerHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The store tab of the home screen against the backend stand-in: the home list, buying, and the
 * download-and-import of a bought package (DownloadManager's part done by its host stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDownloadManagerHost.class)
public class StoreTest {
    private static BackendStandIn backend;
    private static JSONObject user;

    private HomeActivity home;
    private File project;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn();
        user = backend.register("dora", "pw-dora");
        backend.write("categories", new JSONArray().put(new JSONObject().put("id", "1").put("en_name", "Nature")
                .put("pt_name", "Natureza").put("parent", "-1").put("order_index", 0)));
        backend.write("packages", new JSONArray().put(pack(1, "Tree pack", 50)).put(pack(2, "Free rocks", 0)));
        for (int id = 1; id <= 2; id++) {
            File file = new File(backend.data, "packages/" + id + "/package");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), zip("Files/Rocks/rock" + id + ".txt", "rock " + id));
        }
    }

    private static JSONObject pack(int id, String name, int price) throws Exception {
        return new JSONObject().put("pack_id", id).put("name", name).put("price_magiccoins", price)
                .put("categories", "(1),").put("approved", true).put("sent_by_user_id", user.getString("userid"));
    }

    private static byte[] zip(String entry, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    @Before
    public void signedInWithAProject() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted at install on a device. A check made earlier in this JVM without it still waits
        // for Dexter's permission screen, which Robolectric never runs, and blocks later checks.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        Core.started = false;
        Core.settingsController = new SettingsController();
        UserController userController = Core.settingsController.userController;
        userController.setToken(user.optString("token"));
        userController.setUsername(user.optString("username"));
        userController.setUserID(user.optString("userid"));
        userController.setLogged(true, app);

        project = new File(Core.projectController.getProjectLocation("Garden", app));
        new File(project, "Files").mkdirs();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View openStore() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View store = home.findViewById(R.id.store_content);
        waitUntil("the store home", () -> findText(store, "Free rocks") != null);
        return store;
    }

    /**
     * Taps a package tile on the store home and confirms its purchase into the project.
     */
    private PackageViewer buy(View store, String name) throws Exception {
        View tile = findText(store, name);
        while (tile.findViewById(R.id.iconforeground) == null) tile = (View) tile.getParent();
        tile.findViewById(R.id.iconforeground).performClick();
        waitUntil("the package page", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PackageViewer.class.getName(), intent.getComponent().getClassName());

        PackageViewer viewer = Robolectric.buildActivity(PackageViewer.class, intent).setup().get();
        viewer.findViewById(R.id.buyButton).performClick();
        viewer.findViewById(R.id.confirmButton).performClick();
        return viewer;
    }

    private static int purchasesOf(int packId) {
        JSONArray purchases = backend.read("purchases");
        int count = 0;
        for (int i = 0; i < purchases.length(); i++) {
            if (purchases.optJSONObject(i).optString("pack_id").equals("" + packId)) count++;
        }
        return count;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    @Test
    public void theStoreHomeListsTheServersCategoryAndPackages() throws Exception {
        View store = openStore();
        assertNotNull(findText(store, "Nature"));
        assertNotNull(findText(store, "Tree pack"));
    }

    @Test
    public void buyingWithTooFewCoinsShowsNotEnoughCoins() throws Exception {
        buy(openStore(), "Tree pack");
        waitUntil("the error", () -> dialogText().contains("not enough coins"));
        assertEquals(0, purchasesOf(1));
    }

    @Test
    public void aFreePackageDownloadsAndImportsIntoTheProject() throws Exception {
        buy(openStore(), "Free rocks");
        File imported = new File(project, "Files/Rocks/rock2.txt");
        waitUntil("the import", imported::isFile);
        assertEquals("rock 2", new String(Files.readAllBytes(imported.toPath()), StandardCharsets.UTF_8));
        // The downloaded archive goes once it is imported.
        File downloads = new File(project, "_EDITOR/STR/PF");
        waitUntil("the archive's removal", () -> downloads.list() == null || downloads.list().length == 0);
        assertEquals(1, purchasesOf(2));
    }
}
