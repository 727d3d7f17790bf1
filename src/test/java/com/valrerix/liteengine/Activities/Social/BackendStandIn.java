package com.valrerix.liteengine.Activities.Social;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.karumi.dexter.Dexter;
import com.valrerix.liteengine.Core.Components.Settings.SettingsController;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.Post.modules.PostAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the backend stand-in (stubs/server/Backend.java) as a process on a free local port with a
 * fresh data folder, and points the app's server setting at it. Tests edit the data folder as the
 * server's operator would.
 */
public class BackendStandIn {
    public final File data;
    public final String address;
    private final Process process;

    public BackendStandIn() throws Exception {
        data = Files.createTempDirectory("backend").toFile();
        String java = System.getProperty("java.home") + "/bin/java";
        process = new ProcessBuilder(java, System.getProperty("basedir") + "/stubs/server/Backend.java", "0", data.getAbsolutePath())
                .redirectErrorStream(true).start();
        address = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        assertTrue("backend stand-in did not start: " + address, address != null && address.startsWith("http://"));
        System.setProperty("liteengine.server", address);
    }

    public void stop() throws Exception {
        System.clearProperty("liteengine.server");
        process.destroy();
        process.waitFor();
    }

    /**
     * Registers a user and returns the server's answer to its login (token, userid, username).
     */
    public JSONObject register(String username, String password) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("username", username);
        form.put("password", password);
        PostAPI.makeServiceCall(address + "backend/view/users/RegisterUser.php", form);
        return new JSONObject(PostAPI.makeServiceCall(address + "backend/view/users/Login.php", form));
    }

    public JSONArray read(String name) {
        File file = new File(data, name + ".json");
        try {
            return file.isFile() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces the file whole, as the server does, since it may be reading it for a request.
     */
    public void write(String name, JSONArray list) throws Exception {
        File temp = new File(data, name + ".json.edit");
        Files.write(temp.toPath(), list.toString().getBytes(StandardCharsets.UTF_8));
        Files.move(temp.toPath(), new File(data, name + ".json").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Sets a field of a user, as an operator does for coins and roles.
     */
    public void setUser(String username, String key, Object value) throws Exception {
        JSONArray users = read("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("username").equals(username)) users.getJSONObject(i).put(key, value);
        }
        write("users", users);
    }

    /**
     * A fresh start of the app (Core reads its settings anew) with the given session saved, as
     * after a sign-in.
     */
    public static void startSignedIn(JSONObject session) {
        // A permission check that an earlier test left waiting for Dexter's screen, which
        // Robolectric never runs, would block the checks of this one.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        Core.started = false;
        Core.settingsController = new SettingsController();
        UserController userController = Core.settingsController.userController;
        userController.setToken(session.optString("token"));
        userController.setUsername(session.optString("username"));
        userController.setUserID(session.optString("userid"));
        userController.setLogged(true, RuntimeEnvironment.getApplication());
    }

    /**
     * A picture as the gallery hands it over to the app (a file Uri would need file descriptors,
     * which the host doesn't open to Robolectric).
     */
    public static Uri picture() {
        return Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.drawable.coin_shadow);
    }

    /**
     * Runs the requests held back by a paused executor and their answers, until none is left.
     */
    public static void settle(PausedExecutorService requests) {
        do {
            requests.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (requests.hasQueuedTasks());
    }

    /**
     * Runs the main looper in steps until the condition holds; requests and downloads run on
     * threads of their own and answer through it.
     */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
