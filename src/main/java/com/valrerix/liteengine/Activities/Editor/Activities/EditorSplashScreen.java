package com.valrerix.liteengine.Activities.Editor.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrerix.liteengine.Activities.Editor.LayoutSettings.LayoutSettings;
import com.valrerix.liteengine.Core.Components.OrientationLocker;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

/**
 * Shown while the editor opens. It loads the project named by the "ProjectName" extra unless it is
 * already loaded, locks the screen the way the editor layout asks, then starts EditorActivity and
 * closes. Without the extra, as when the editor restarts itself, the loaded project is kept.
 */
public class EditorSplashScreen extends AppCompatActivity {
    private static final int SPLASH_DELAY = 300;

    public static final String EXTRA_LOCK_ORIENTATION = "LockOrientation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_splash);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        String projectName = getIntent().getStringExtra("ProjectName");
        if (projectName != null && !projectName.equals(Core.projectController.getLoadedProjectName())) {
            Core.projectController.LoadProject(this, projectName);
        }

        TextView tittle = findViewById(R.id.tittle);
        tittle.setText(Core.projectController.getLoadedProjectName());

        final LayoutSettings.LockOrientation lock = getLockOrientation();
        lockOrientation(this, lock);

        new Handler().postDelayed(() -> {
            Intent intent = new Intent(EditorSplashScreen.this, EditorActivity.class);
            intent.putExtra(EXTRA_LOCK_ORIENTATION, lock);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }, SPLASH_DELAY);
    }

    /**
     * The lock saved with the editor layout ("layout/editor.config" in the app's settings);
     * Landscape until one is saved.
     */
    private LayoutSettings.LockOrientation getLockOrientation() {
        LayoutSettings layoutSettings = null;
        try {
            layoutSettings = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadSettingJson("layout", "editor.config", this), LayoutSettings.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (layoutSettings == null) layoutSettings = new LayoutSettings();
        return layoutSettings.getLockOrientation();
    }

    /**
     * Also applied by EditorActivity, which gets the lock from this screen.
     */
    public static void lockOrientation(Activity activity, LayoutSettings.LockOrientation lock) {
        OrientationLocker locker = new OrientationLocker();
        if (lock == LayoutSettings.LockOrientation.Landscape) locker.lockOrientationLandscape(activity);
        else if (lock == LayoutSettings.LockOrientation.Portrait) locker.lockOrientationPortrait(activity);
        else locker.unlockOrientation(activity);
    }
}
