/*
 * Drives the store tab of the home screen against a backend that is seeded once for the class. The
 * seed has two categories, where "Trees" has "Nature" as its parent, and two packages: "Tree pack"
 * costs 50 and sits in Trees, and "Free rocks" is free and sits in Nature. Each package has a zip
 * file on the backend's disk. Before each test the user is signed in, the download list is cleared
 * and a "Garden" project with a Files folder is made, which the import tests write into. The
 * helpers find views by their text, follow started activities and read the purchases table, the
 * packages table and the latest dialog. The tests cover buying, importing, browsing, searching,
 * publishing and the upload queue.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace;

import static com.valrerix.liteengine.Activities.Social.BackendStandIn.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrerix.liteengine.Activities.Home.HomeActivity;
import com.valrerix.liteengine.Activities.Social.BackendStandIn;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.MPCategoryViewer;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.MPPublishActivity;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.MPSearchViewer;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.PackageViewer;
import com.valrerix.liteengine.Activities.Social.Community.Core.PendingMediaUpload;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.PackageUpload;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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
        // Category ids are written as strings and the parent "-1" marks a top-level category.
        // Trees has parent "1", so it is listed inside Nature.
        backend.write("categories", new JSONArray().put(category(1, "Nature", "-1")).put(category(2, "Trees", "1")));
        // The categories field uses the "(id)," format, for example "(2)," for Tree pack, the same
        // format the publish test expects back.
        backend.write("packages", new JSONArray().put(pack(1, "Tree pack", 50, 2)).put(pack(2, "Free rocks", 0, 1)));
        // Writes each package's archive to packages/<id>/package under the backend's data folder.
        // Each zip holds a single file, Files/Rocks/rock<id>.txt, so an import of package 2
        // creates Files/Rocks/rock2.txt with the text "rock 2".
        for (int id = 1; id <= 2; id++) {
            File file = new File(backend.data, "packages/" + id + "/package");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), zip("Files/Rocks/rock" + id + ".txt", "rock " + id));
        }
    }

    private static JSONObject category(int id, String name, String parent) throws Exception {
        return new JSONObject().put("id", "" + id).put("en_name", name).put("pt_name", name).put("parent", parent).put("order_index", id);
    }

    private static JSONObject pack(int id, String name, int price, int category) throws Exception {
        return new JSONObject().put("pack_id", id).put("name", name).put("price_magiccoins", price)
                .put("categories", "(" + category + "),").put("approved", true).put("sent_by_user_id", user.getString("userid"));
    }

    /**
     * The try-with-resources closes the ZipOutputStream before the bytes are read, which writes
     * the zip's closing records; without that the bytes would not form a complete archive.
     */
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
        BackendStandIn.startSignedIn(user);
        // Downloads an earlier test left: the host's download ids start again in each test.
        StoreCore.downloads.clear();
        // The project folder is made before any purchase, so an import has a target holding a
        // Files folder.
        project = new File(Core.projectController.getProjectLocation("Garden", RuntimeEnvironment.getApplication()));
        new File(project, "Files").mkdirs();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given string exactly. It returns null when no view matches, which lets waitUntil poll it
     * before a list has loaded.
     */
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

    /**
     * Takes the next activity the given one started, checks its class and builds it with that
     * intent through setup, so the new screen is created and resumed.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private View openStore() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View store = home.findViewById(R.id.store_content);
        // The store home fills from the backend, so it is polled until the free package's name
        // shows up.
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
        // The package page may start only after the tap's work finishes, so the test peeks until
        // an intent is queued rather than reading it at once.
        waitUntil("the package page", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PackageViewer.class.getName(), intent.getComponent().getClassName());

        PackageViewer viewer = Robolectric.buildActivity(PackageViewer.class, intent).setup().get();
        viewer.findViewById(R.id.buyButton).performClick();
        // The buy button opens a confirmation, and the confirm button sends the purchase; the
        // result arrives later, so callers wait for its effect.
        viewer.findViewById(R.id.confirmButton).performClick();
        return viewer;
    }

    private static int purchasesOf(int packId) {
        JSONArray purchases = backend.read("purchases");
        int count = 0;
        for (int i = 0; i < purchases.length(); i++) {
            // optString turns a number into its text, so a pack_id stored as 2 or as "2" both
            // match "" + packId.
            if (purchases.optJSONObject(i).optString("pack_id").equals("" + packId)) count++;
        }
        return count;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when there is no dialog or it is hidden, so a waitUntil
        // predicate can call it before any dialog exists.
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    @Test
    public void buyingWithTooFewCoinsShowsNotEnoughCoins() throws Exception {
        // A newly registered user shows 0 coins (see the seller test below), so buying the 50-coin
        // pack must fail and record no purchase.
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
        // The archive folder counts as empty when it is missing, which makes list() return null,
        // or when it is there with no entries.
        waitUntil("the archive's removal", () -> downloads.list() == null || downloads.list().length == 0);
        assertEquals(1, purchasesOf(2));
    }

    @Test
    public void aCategoryAndASearchListTheServersPackages() throws Exception {
        View store = openStore();
        View nature = findText(store, "Nature");
        while (nature.findViewById(R.id.opencategory) == null) nature = (View) nature.getParent();
        nature.findViewById(R.id.opencategory).performClick();
        View category = next(home, MPCategoryViewer.class).getWindow().getDecorView();
        // The category page must list both its subcategory, Trees, and the package filed in that
        // subcategory.
        waitUntil("the subcategory", () -> findText(category, "Trees") != null && findText(category, "Tree pack") != null);

        ((TextView) store.getRootView().findViewById(R.id.store_search_text)).setText("rocks");
        store.getRootView().findViewById(R.id.store_search).performClick();
        View search = next(home, MPSearchViewer.class).getWindow().getDecorView();
        waitUntil("the search results", () -> findText(search, "Free rocks") != null);
        // Only "Free rocks" contains the query "rocks", so "Tree pack" must be missing from the
        // results.
        assertNull(findText(search, "Tree pack"));
    }

    /**
     * A seller's package goes up with its file, thumbnail and image, and waits for approval.
     */
    @Test
    public void aSellerPublishesAPackageWithItsFiles() throws Exception {
        JSONObject seller = backend.register("eva", "pw-eva");
        // Gives the new user the "MPSeller" value in the adm field, which the publish flow needs.
        backend.setUser("eva", "adm", "MPSeller");
        BackendStandIn.startSignedIn(seller);
        // The roles come with the user's info, which the home screen's top bar asks for.
        openStore();
        TextView coins = home.findViewById(R.id.coins);
        // Seeing the coins means the user's info, roles included, has arrived, so the publish
        // screen opened after this sees the seller.
        waitUntil("the seller's info", () -> coins.getText().toString().equals("0"));
        File exported = new File(Core.settingsController.editor.getExportedPackagesDirectory(home), "Stones.zip");
        exported.getParentFile().mkdirs();
        // The form picks its package from the exported packages folder, so Stones.zip must be in
        // place before the publish screen opens.
        Files.write(exported.toPath(), zip("Files/stone.txt", "stone"));

        MPPublishActivity publish = Robolectric.buildActivity(MPPublishActivity.class).setup().get();
        View form = publish.getWindow().getDecorView();
        // The form lists each category with a leading space, so the exact text " Nature" is
        // matched.
        waitUntil("the categories", () -> findText(form, " Nature") != null);
        findText(form, " Nature").performClick();
        ((RadioGroup) publish.findViewById(R.id.packageGroup)).getChildAt(0).performClick();
        ((TextView) publish.findViewById(R.id.textedit_tittle)).setText("Stone path");
        ((TextView) publish.findViewById(R.id.textedit_tittle_pt)).setText("Caminho de pedra");
        ((TextView) publish.findViewById(R.id.textedit)).setText("Stones");
        ((TextView) publish.findViewById(R.id.textedit_pt)).setText("Pedras");
        ((TextView) publish.findViewById(R.id.textedit_price)).setText("30");
        // Each button starts an image picker; the test answers each one with an OK result carrying
        // the same picture, standing for the user's choice.
        for (int button : new int[]{R.id.addThumb, R.id.addmedia}) {
            publish.findViewById(button).performClick();
            shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(BackendStandIn.picture()));
        }
        publish.findViewById(R.id.send).performClick();

        waitUntil("the upload", () -> dialogText().equals("Success, wait approval"));
        // Index 2 is the new package, after the two seeded ones. It is filed under Nature, id 1,
        // as "(1),", and it waits unapproved.
        JSONObject sent = backend.read("packages").getJSONObject(2);
        assertEquals("Stone path", sent.getString("name"));
        assertEquals("(1),", sent.getString("categories"));
        assertFalse(sent.getBoolean("approved"));
        File files = new File(backend.data, "packages/" + sent.get("pack_id"));
        // The package file on the server must be byte for byte the exported zip, while the
        // thumbnail and first image only need to be non-empty.
        assertArrayEquals(Files.readAllBytes(exported.toPath()), Files.readAllBytes(new File(files, "package").toPath()));
        assertTrue(new File(files, "THUMB").length() > 0);
        assertTrue(new File(files, "images/1").length() > 0);
    }

    /**
     * A package whose file can't be sent is given up after its retries; the next one in the queue
     * still goes up.
     */
    @Test
    public void aFailedUploadDoesNotHoldUpTheNextInTheQueue() throws Exception {
        JSONObject seller = backend.register("fay", "pw-fay");
        backend.setUser("fay", "adm", "MPSeller");
        BackendStandIn.startSignedIn(seller);
        Context context = RuntimeEnvironment.getApplication();
        File moss = new File(context.getCacheDir(), "Moss.zip");
        Files.write(moss.toPath(), zip("Files/moss.txt", "moss"));
        // Gone.zip is never written, so this first upload in the queue has no file to send.
        StoreCore.addPackageUpload(new PackageUpload("Gone", "Gone", "", "", "(1),", new File(context.getCacheDir(), "Gone.zip"),
                new PendingMediaUpload(BackendStandIn.picture()), new ArrayList<>(), 10, null), context);
        StoreCore.addPackageUpload(new PackageUpload("Moss", "Moss", "", "", "(1),", moss,
                new PendingMediaUpload(BackendStandIn.picture()), new ArrayList<>(), 10, null), context);

        // The upload only counts as done once Moss's row exists and its package file is on disk;
        // finding the row alone would not prove the file went up.
        waitUntil("the second package's file", () -> {
            JSONArray packages = backend.read("packages");
            for (int i = 0; i < packages.length(); i++) {
                JSONObject pack = packages.optJSONObject(i);
                if (pack.optString("name").equals("Moss")) return new File(backend.data, "packages/" + pack.opt("pack_id") + "/package").isFile();
            }
            return false;
        });
    }
}
