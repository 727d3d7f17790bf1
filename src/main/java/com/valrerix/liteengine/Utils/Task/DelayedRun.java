package com.valrerix.liteengine.Utils.Task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the listener on the main thread after a delay, so a dialog shown just before gets drawn
 * before the work starts.
 */
public class DelayedRun {

    public void exec(int delayMillis, final DelayedRunListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.run();
            }
        }, delayMillis);
    }
}
