package com.valrerix.liteengine.host;

import android.Manifest;
import android.app.Application;

import org.robolectric.Shadows;

/**
 * Stand-in for the device's package installer: Android grants the normal permissions the manifest
 * asks for (INTERNET) when the app is installed, Robolectric doesn't. Without it the app's Dexter
 * checks wait for a permission screen that the host never shows.
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
    }
}
