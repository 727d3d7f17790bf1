package com.valrerix.liteengine.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrerix.liteengine.Activities.MainActivity;
import com.valrerix.liteengine.Activities.Social.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command's host part, not a test: `mvn -B test -Dtest=AppStart`. It runs the launcher in
 * Robolectric, opens each screen the app starts (Robolectric starts none by itself), lets the last
 * one run its first frames, prints the texts shown and saves a picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The backend stand-in (stubs/server) on a free port; the app's server setting points at it.
        BackendStandIn backend = new BackendStandIn();
        System.out.println("Backend stand-in: " + backend.address);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Screens of libraries (such as a permission prompt) are not the app's.
            if (next.getComponent() == null || !next.getComponent().getClassName().startsWith("com.valrerix.liteengine.")) continue;
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
            // Message loops that re-post themselves never end, so the looper runs for a bounded time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(screen);
        savePicture(screen, new File(System.getProperty("basedir"), "target/start-screen.png"));
        backend.stop();
    }

    private void printTexts(View view) {
        if (!view.isShown()) return;
        // Pages of a pager beside the current one are laid out off the screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private void savePicture(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
