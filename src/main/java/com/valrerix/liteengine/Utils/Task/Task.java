package com.valrerix.liteengine.Utils.Task;

import android.os.Handler;
import android.os.Looper;

/**
 * Starts at once: the listener's background work on a new thread, then onFinish on the main
 * thread.
 */
public class Task {

    public Task(final Listener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onBackground(listener);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish();
                    }
                });
            }
        }).start();
    }
}
