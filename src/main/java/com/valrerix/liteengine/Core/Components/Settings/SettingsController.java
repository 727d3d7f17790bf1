package com.valrerix.liteengine.Core.Components.Settings;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valrerix.liteengine.Core.Components.Settings.Editor.Editor;
import com.valrerix.liteengine.Core.Components.Settings.Engine.Engine;
import com.valrerix.liteengine.Core.Components.Settings.Server.ServerPreferences;
import com.valrerix.liteengine.Core.Components.Settings.Server.UserSystem.UserController;

public class SettingsController {
    public Engine engine = new Engine();
    public Editor editor = new Editor();
    public ServerPreferences serverPreferences = new ServerPreferences();
    public UserController userController = new UserController();

    /**
     * Builds the shader menu, which stays empty until this runs, and reads the saved session.
     */
    public void onStart(Context context) {
        engine.init();
        userController.onStart(context);
    }

    /**
     * The app's version name from its manifest, e.g. "1.0"; "" if the package can't be read.
     */
    public String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
