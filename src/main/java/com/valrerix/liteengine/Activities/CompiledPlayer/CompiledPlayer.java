/*
 * Runs a compiled game as a full-screen Android activity. onCreate loads the compiled project and
 * starts Core. It then gives the engine a connector that renders UI into the layout, installs
 * callbacks so the game's stop closes the activity, and starts the OpenGL view, whose touches go
 * to the engine's input. finish undoes the callback link and flags Core before the activity
 * closes.
 */
package com.valrerix.liteengine.Activities.CompiledPlayer;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrerix.liteengine.Core.Components.GameController.EditorCallbacks;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.Renders.OGLRenderer;
import com.valrerix.liteengine.Engines.Engine.Renders.OGLSurfaceView;
import com.valrerix.liteengine.Engines.UI.ActivityConnector;
import com.valrerix.liteengine.Engines.UI.ActivityReturn;
import com.valrerix.liteengine.Engines.UI.ConnectionReturn;
import com.valrerix.liteengine.R;

/**
 * Plays the compiled game in the app's "compiled" assets: Core.onSurfaceCreated loads its world
 * "worldzero" and starts it. The game's own quit closes the player.
 */
public class CompiledPlayer extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compiled_player);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The compiled project is loaded before Core.onStart and onStartEngine run.
        Core.projectController.LoadCompiled();
        Core.onStart(this);

        final ConstraintLayout uiLayout = findViewById(R.id.uilayout);
        Core.onStartEngine(this, () -> new ConnectionReturn(new ActivityConnector() {
            @Override
            public void renderScene(Engine engine, ActivityReturn activityReturn) {
                // renderScene is forwarded to the main thread because Android views may only be
                // changed there. A null ActivityReturn renders nothing.
                runOnUiThread(() -> {
                    if (activityReturn != null) activityReturn.renderScene(CompiledPlayer.this, engine);
                });
            }
        }, uiLayout));

        // Only the stop callback acts; start, pause and unpause are left empty here.
        Core.gameController.callbacks = new EditorCallbacks() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void unPause() {
            }

            @Override
            public void onStop() {
                // Calls the overridden finish below, so the callbacks are cleared and Core is
                // flagged as well.
                finish();
            }
        };

        OGLSurfaceView gLView = findViewById(R.id.myGLSurfaceView);
        gLView.StartRenderer(this, new OGLRenderer(this, OGLRenderer.Type.Normal));
        gLView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Touches are dropped until both the engine and its input exist.
                if (Core.engine != null && Core.engine.input != null) Core.engine.input.onTouch(v, e);
                // Returning true consumes every event. Android only sends the move and up events
                // of a gesture to a view that accepted its down event.
                return true;
            }
        });
    }

    @Override
    public void finish() {
        // Removes the callbacks installed in onCreate and sets Core.scheduleFinish before the
        // activity itself finishes.
        Core.gameController.callbacks = null;
        Core.scheduleFinish = true;
        super.finish();
    }
}
