/*
 * Shows engine statistics in four text panes and refreshes them about every 1.5 seconds while the
 * fragment is visible. onCreateView inflates the layout, finds the panes, fills them once and
 * starts the refresh chain, which runs on a Handler and re-posts itself after each update. Three
 * flags coordinate the chain: looprunning keeps loop from starting a second chain, WaitingShot
 * keeps a tick from queuing another update while one is pending, and BreakLoop, set when the
 * fragment is hidden, ends the chain at its next tick. onDestroyView cancels pending ticks and
 * resets all three flags.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Profiler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Profiller.Profiller;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;

public class ProfilerFragment extends Fragment {
    TextView stat, perf, frame, memory;
    /**
     * Host context kept from onAttach; the refresh tick casts it to EditorActivity, so hosting
     * this fragment in any other Context type fails with ClassCastException on the first tick.
     */
    private Context editorActivity;
    private static final int UPDATE_INTERVAL = 1500;
    /**
     * Set while hidden; the next tick clears it and stops the chain instead of scheduling another
     * one.
     */
    boolean BreakLoop = false;
    /**
     * True from the moment a tick queues its UI update until that update has run.
     */
    public boolean WaitingShot = false;
    private Handler handler;
    private boolean looprunning;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        editorActivity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_proffiler, container, false);
        getViews(view, getContext());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops any pending tick so no update touches panes of a view that is gone; with the flags
        // reset below, a recreated view can start a fresh chain.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.looprunning = false;
        this.WaitingShot = false;
        this.BreakLoop = false;
        super.onDestroyView();
    }

    private void getViews(View view, Context context) {
        this.stat = (TextView)view.findViewById(R.id.stat);
        this.perf = (TextView)view.findViewById(R.id.perf);
        this.frame = (TextView)view.findViewById(R.id.frame);
        this.memory = (TextView)view.findViewById(R.id.memory);
        // Filled once immediately because the first scheduled tick only runs 1500 ms later.
        updateValues();
        loop();
    }

    private void updateValues() {
        // Each block below is guarded by null checks on the static engine state, so with no loaded
        // scene and no material list the pane is set to an empty string rather than failing.
        String rawLines = "";
        if (Core.worldController != null && Core.worldController.loadedScene != null) {
            rawLines = rawLines + Core.worldController.loadedScene.ObjCount + " Active Objects\n";
            rawLines = rawLines + Core.worldController.loadedScene.MatrixCount + " Active Transforms\n";
            rawLines = rawLines + Core.worldController.loadedScene.pooledObjectCount + " Pooled Objects\n";
            rawLines = rawLines + Core.worldController.loadedScene.visiblePooledObjectCount + " Visible Pooled Objects\n";
        }
        if (Core.engine != null && Core.engine.graphicsEngine != null && Core.engine.graphicsEngine.materialManager != null && Core.engine.graphicsEngine.materialManager.materials != null) {
            rawLines = rawLines + Core.engine.graphicsEngine.materialManager.materials.size() + " Materials\n";
        }
        this.stat.setText(rawLines);
        // Time.deltaTime is multiplied by 1000 to give milliseconds, then formatted with zero
        // decimals.
        this.perf.setText(Profiller.frameRate + " FPS\n" + Mathf.floatToString(Time.deltaTime * 1000F, 0) + " ms\n");
        String raw2 = "Engine: \n";
        raw2 = raw2 + "Instantiates " + Profiller.frameTimes.INSTANTIATES.toString() + "\n";
        raw2 = raw2 + "Editor pre-update " + Profiller.frameTimes.EDITOR_PRE_UPDATE.toString() + "\n";
        raw2 = raw2 + "Editor update " + Profiller.frameTimes.EDITOR_UPDATE.toString() + "\n";
        raw2 = raw2 + "World pre-update " + Profiller.frameTimes.WORLD_PRE_UPDATE.toString() + "\n";
        raw2 = raw2 + "World update " + Profiller.frameTimes.WORLD_UPDATE.toString() + "\n";
        raw2 = raw2 + "Scripts update " + Profiller.frameTimes.SCRIPTS_UPDATE.toString() + "\n";
        raw2 = raw2 + "\n";
        raw2 = raw2 + "Graphics: " + "\n";
        raw2 = raw2 + "Total " + Profiller.frameTimes.GRAPHICS_ENGINE.toString() + "\n";
        raw2 = raw2 + "World rendering " + Profiller.frameTimes.WORLD_RENDERING.toString() + "\n";
        raw2 = raw2 + "HPOs rendering " + Profiller.frameTimes.GRAPHICS_ENGINE_POOLOBJECTS.toString() + "\n";
        raw2 += "\n";
        raw2 += "Physics: \n";
        raw2 = raw2 + "Total " + Profiller.frameTimes.PHYSICS_ENGINE.toString() + "\n";
        raw2 = raw2 + "Simulation " + Profiller.frameTimes.PHYSICS_SIMULATION.toString() + "\n";
        if (Core.worldController != null && Core.worldController.loadedScene != null) {
            raw2 = raw2 + "Objects " + Core.worldController.loadedScene.physicsObjsCount + "\n";
            raw2 = raw2 + "Colliders " + Core.worldController.loadedScene.physicsCollidersCount + "\n";
            raw2 = raw2 + "Terrain chunks " + Core.worldController.loadedScene.physicsTerrainChunks + "\n";
        }
        raw2 += "\n";
        raw2 += "Others: \n";
        raw2 = raw2 + "Sound " + Profiller.frameTimes.SOUND_ENGINE.toString() + "\n";
        this.frame.setText(raw2);
        String memRaw = "";
        // With no memory sample the memory pane is cleared.
        if (Profiller.memory != null) {
            memRaw += "Device\n RAM: " + Profiller.memory.formatToText(Profiller.memory.DeviceRam) + "\n";
            memRaw += " Allocated: " + Profiller.memory.formatToText(Profiller.memory.AllocatedMemory) + "\n";
            memRaw += " Native: " + Profiller.memory.formatToText(Profiller.memory.NativeAllocatedMemory) + "\n";
            memRaw += "\n";
            memRaw += "Dedicated\n";
            memRaw += " Max: " + Profiller.memory.formatToText(Profiller.memory.MaxMemory) + "\n";
            memRaw += " Used: " + Profiller.memory.formatToText(Profiller.memory.VMHeap) + "\n";
            memRaw += " " + Mathf.floatToString(Profiller.memory.VMHeap / Profiller.memory.MaxMemory * 100.0F, 0) + "%\n";
        }
        this.memory.setText(memRaw);
    }

    private void loop() {
        if (!this.looprunning) {
            this.looprunning = true;
            // Created once and reused; a Handler built with no Looper argument binds to the
            // calling thread's Looper, which is the main thread when called from the view and
            // visibility callbacks.
            if (this.handler == null) {
                this.handler = new Handler();
            }

            final Runnable loop = new Runnable() {
                public void run() {
                    ProfilerFragment.this.looprunning = true;
                    if (!ProfilerFragment.this.WaitingShot) {
                        ProfilerFragment.this.WaitingShot = true;
                        ((EditorActivity) editorActivity).runOnUiThread(new Runnable() {
                            public void run() {
                                ProfilerFragment.this.updateValues();
                                ProfilerFragment.this.WaitingShot = false;
                                if (ProfilerFragment.this.BreakLoop) {
                                    ProfilerFragment.this.looprunning = false;
                                    ProfilerFragment.this.BreakLoop = false;
                                } else {
                                    // Here this is the inner Runnable, so every later tick re-runs
                                    // the update directly and skips the outer WaitingShot check.
                                    ProfilerFragment.this.handler.postDelayed(this, 1500L);
                                }

                            }
                        });
                    }
                }
            };
            this.handler.postDelayed(loop, 1500L);
        }
    }

    /**
     * Hiding only asks the running chain to stop at its next tick, while showing withdraws that
     * request and starts the chain again if it has stopped.
     */
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (isVisible) {
            this.BreakLoop = false;
            // If the chain is still alive, for example when the fragment is hidden and shown again
            // within one interval, loop returns at once and the chain simply continues because
            // BreakLoop was cleared above.
            loop();
        } else {
            this.BreakLoop = true;
        }

    }
}
