package com.valrerix.liteengine.Activities.Social;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrerix.liteengine.Utils.Post.modules.PostAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        process = new ProcessBuilder(java, "stubs/server/Backend.java", "0", data.getAbsolutePath())
                .redirectErrorStream(true).start();
        address = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        assertTrue("backend stand-in did not start: " + address, address != null && address.startsWith("http://"));
        System.setProperty("liteengine.server", address);
    }

    public void stop() throws Exception {
        System.clearProperty("liteengine.server");
        PostAPI.makeServiceCall(address + "shutdown", null);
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

    public void write(String name, JSONArray list) throws Exception {
        Files.write(new File(data, name + ".json").toPath(), list.toString().getBytes(StandardCharsets.UTF_8));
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
