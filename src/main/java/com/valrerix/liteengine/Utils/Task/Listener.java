package com.valrerix.liteengine.Utils.Task;

/**
 * onBackground runs on the task's thread and gets this listener back, to report progress
 * through onProgressChange; onFinish runs on the main thread afterwards.
 */
public interface Listener {
    void onProgressChange();

    void onBackground(Listener mine);

    void onFinish();
}
